package jsontag.annotation.action;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Stand-in for the jsontag framework (which cannot be had): the request parameter of this field
 * holds JSON, which JsonTagDispatcherServlet turns into the field's type.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface JsonTagFromJsonString {
}
