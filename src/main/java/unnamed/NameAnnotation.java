/*
 * Kept at runtime and allowed only on fields, so reflection can read each field's JSON name and
 * any extra names accepted when reading.
 */
package unnamed;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The JSON member name of a field, with alternate names accepted when reading.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface NameAnnotation {
    String value();

    String[] alternate() default {};
}
