package unnamed;

/**
 * A value given by a ValueProvider.
 */
public interface ProvidedValue {
}
