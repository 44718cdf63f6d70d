package unnamed;

/**
 * Converts request bodies.
 */
public interface BodyConverter {
}
