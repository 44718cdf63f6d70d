/*
 * Serves four boolean feature flags through the static INSTANCE. Each static accessor calls get,
 * which reads FeatureFlagValues from the provider that the constructor wrapped with
 * Providers.memoize.
 */
package unnamed;

public final class FeatureFlags2 implements Provider {
    public static FeatureFlags2 INSTANCE = new FeatureFlags2();

    public final Provider<FeatureFlagValues> provider;

    public FeatureFlags2() {
        // The no-arg constructor, which INSTANCE uses, supplies a DefaultFeatureFlagValues.
        this(Providers.of(new DefaultFeatureFlagValues()));
    }

    public FeatureFlags2(Provider<FeatureFlagValues> provider) {
        this.provider = Providers.memoize(provider);
    }

    public static boolean isFeatureOne() {
        return ((FeatureFlagValues) INSTANCE.get()).featureOne();
    }

    public static boolean isFeatureTwo() {
        return ((FeatureFlagValues) INSTANCE.get()).featureTwo();
    }

    public static boolean isFeatureThree() {
        return ((FeatureFlagValues) INSTANCE.get()).featureThree();
    }

    public static boolean isFeatureFour() {
        return ((FeatureFlagValues) INSTANCE.get()).featureFour();
    }


    @Override
    public final Object get() {
        return (FeatureFlagValues) provider.get();
    }
}
