package jsontag.annotation.validation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Stand-in for the jsontag framework (which cannot be had): a rule on an action's request field,
 * checked by JsonTagDispatcherServlet before the action runs; a broken rule answers exceptionDesc.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface MyValidation {
	String exceptionDesc();
	boolean required() default false;
	/** 0: no limit */
	int maxlength() default 0;
}
