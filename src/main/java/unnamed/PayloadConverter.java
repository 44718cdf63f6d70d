package unnamed;

/**
 * Converts a payload of type T to type U.
 */
public interface PayloadConverter<T, U> {
}
