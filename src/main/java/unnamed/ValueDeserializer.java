package unnamed;

import java.lang.reflect.Type;

/**
 * Turns one JSON element into a value of the requested type.
 */
public interface ValueDeserializer<T> {

  /**
   * Converts a JSON element into a value.
   *
   * @param elem the element to convert
   * @param type the type to produce
   * @param ctx the deserialization context
   * @return the converted value
   */
  T deserialize(JsonElement elem, Type type, DeserializationContext ctx);
}
