package unnamed;

/**
 * Static checks read through the public, reassignable instance. Its provider must yield
 * FeatureFlags, or the casts throw ClassCastException.
 */
public final class FeatureFlagProvider implements Provider {
      public static FeatureFlagProvider instance = new FeatureFlagProvider();
      public final Provider<FeatureFlags> provider;

      public static boolean isPrimaryEnabled() {
    return ((FeatureFlags) instance.get()).primaryValue();
  }

      public static boolean isSecondaryEnabled() {
    return ((FeatureFlags) instance.get()).secondaryValue();
  }

      public FeatureFlagProvider() {
        this(Providers.<FeatureFlags>of(new DefaultFeatureFlags()));
  }

      public FeatureFlagProvider(Provider<FeatureFlags> provider) {
    this.provider = Providers.memoize(provider);
  }

    public final Object get() {
    return provider.get();
  }
}
