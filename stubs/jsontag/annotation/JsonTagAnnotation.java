package jsontag.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Stand-in for the jsontag framework (which cannot be had): marks an action, served by
 * JsonTagDispatcherServlet at namespace + actionValue.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface JsonTagAnnotation {
	String namespace();
	String actionValue();
	/** text/html answers the action's string as it is; anything else answers JSON */
	String responseContentType() default "application/json";
}
