/*
 * Singleton Provider wrapping a FeatureFlag provider; isEnabled reads the flag from whatever
 * INSTANCE's get returns.
 */
package unnamed;

public final class ConfigProvider2 implements Provider {

    public static ConfigProvider2 INSTANCE = new ConfigProvider2();

    public final Provider<FeatureFlag> provider;

    public ConfigProvider2() {
        // The default wraps a new FeatureFlagImpl with Providers.of.
        this(Providers.of(new FeatureFlagImpl()));
    }

    public ConfigProvider2(Provider<FeatureFlag> svc) {
        provider = Providers.checked(svc);
    }

    public static boolean isEnabled() {
        return ((FeatureFlag) INSTANCE.get()).isEnabled();
    }

    @Override
    public final Object get() {
        return provider.get();
    }
}
