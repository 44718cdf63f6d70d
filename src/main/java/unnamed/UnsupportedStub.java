/*
 * Implements ValueProvider with each method throwing NoSuchMethodError, so any call on it fails at
 * once.
 */
package unnamed;

public final class UnsupportedStub implements ValueProvider {
    @Override
    public final int getIntValue() {
        throw new NoSuchMethodError();
    }

    @Override
    public final boolean getBooleanValue() {
        throw new NoSuchMethodError();
    }

    @Override
    public final ProvidedValue getValue() {
        throw new NoSuchMethodError();
    }
}
