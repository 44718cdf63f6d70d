/*
 * Builds ValueProviders, either for a fixed value or as a cache over another provider.
 */
package unnamed;

public final class ValueProviders {

    /** A provider whose get always gives {@code instance}. */
    public static <T> ValueProvider<T> ofInstance(final T instance) {
        return new ValueProvider<T>() {
            @Override
            public T get() {
                return instance;
            }
        };
    }

    /** A provider that asks {@code provider} once and then keeps giving that value. */
    public static <T> ValueProvider<T> memoize(final ValueProvider<T> provider) {
        return new ValueProvider<T>() {
            // The done flag, not a null check, marks the value as fetched, so a null result is
            // cached too.
            public boolean done;
            public T value;

            @Override
            public synchronized T get() {
                if (!done) {
                    value = provider.get();
                    done = true;
                }
                return value;
            }
        };
    }
}
