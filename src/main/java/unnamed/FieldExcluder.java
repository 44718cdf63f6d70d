/*
 * Two yes/no checks, one per class and one per reflected field; the serialize argument tells
 * writing from reading.
 */
package unnamed;

import java.lang.reflect.Field;

/**
 * Decides which classes and fields are left out of serialization or deserialization.
 */
public interface FieldExcluder {
    boolean excludesClass(Class<?> clazz, boolean serialize);

    boolean excludesField(Field field, boolean serialize);
}
