/*
 * Supplies a shared Toggleable through a wrapped ValueProvider and exposes two static checks on
 * it: each call goes through INSTANCE.get(), which casts the provider's value to Toggleable and
 * reads isAvailable or isReady from it.
 */
package unnamed;

// Memoized access to the shared toggle values.
public final class FlagProvider implements ValueProvider {
    public static FlagProvider INSTANCE = new FlagProvider();
    public final ValueProvider<Toggleable> provider;

    public FlagProvider() {
        // The default builds a new ToggleableImpl and hands it over through
        // ValueProviders.ofInstance.
        this(ValueProviders.ofInstance(new ToggleableImpl()));
    }

    public FlagProvider(ValueProvider<Toggleable> provider) {
        this.provider = ValueProviders.memoize(provider);
    }

    public static boolean isPrimaryEnabled() {
        return ((Toggleable) INSTANCE.get()).isAvailable();
    }

    public static boolean isSecondaryEnabled() {
        return ((Toggleable) INSTANCE.get()).isReady();
    }

    @Override
    public final Object get() {
        return (Toggleable) provider.get();
    }
}
