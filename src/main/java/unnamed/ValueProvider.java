/*
 * Every form of the value defaults to throwing. An implementation overrides only the forms it
 * supplies, so a caller must know which form to ask for.
 */
package unnamed;

/**
 * Supplies a value in one of several forms; a form an implementation does not give throws
 * UnsupportedOperationException.
 */
public interface ValueProvider<T> {
    default T get() {
        throw new UnsupportedOperationException();
    }

    default int getIntValue() {
        throw new UnsupportedOperationException();
    }

    default boolean getBooleanValue() {
        throw new UnsupportedOperationException();
    }

    default ProvidedValue getValue() {
        throw new UnsupportedOperationException();
    }
}
