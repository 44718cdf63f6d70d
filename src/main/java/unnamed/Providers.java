/*
 * Static factories that wrap a value, or another Provider, in an anonymous Provider. The wrappers
 * stack. For example, memoize(checked(p)) asks p until it gets a non-null value, then keeps that
 * value.
 */
package unnamed;

public final class Providers {

    /** A provider that always gives {@code instance}. */
    public static <T> Provider<T> of(final T instance) {
        return new Provider<T>() {
            @Override
            public T get() {
                return instance;
            }
        };
    }

    /** A provider that throws NullPointerException instead of giving null. */
    public static <T> Provider<T> checked(final Provider<T> provider) {
        return new Provider<T>() {
            @Override
            public T get() {
                return Checks.checkNotNull(provider.get());
            }
        };
    }

    /** A provider that asks {@code provider} once and then keeps giving that value. */
    public static <T> Provider<T> memoize(final Provider<T> provider) {
        return new Provider<T>() {
            public boolean done;
            public T value;

            @Override
            public synchronized T get() {
                // The done flag, not a null test on value, marks the first call, so a null result
                // is cached too. If provider.get throws, done stays false and the next call asks
                // again.
                if (!done) {
                    value = provider.get();
                    done = true;
                }
                return value;
            }
        };
    }
}
