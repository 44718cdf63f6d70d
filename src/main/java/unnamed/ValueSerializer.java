/*
 * Contract turning a value of type T into a JsonElement, given its declared type and a context.
 */
package unnamed;

import java.lang.reflect.Type;

public interface ValueSerializer<T> {

    public JsonElement serialize(final T paramT, final Type paramType, final SerializationContext paramSerializationContext);
}
