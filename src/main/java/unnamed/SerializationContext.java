package unnamed;

/**
 * Context handed to a ValueSerializer.
 */
public interface SerializationContext {
}
