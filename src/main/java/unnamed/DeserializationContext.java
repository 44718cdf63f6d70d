package unnamed;

/**
 * Context handed to a ValueDeserializer.
 */
public interface DeserializationContext {
}
