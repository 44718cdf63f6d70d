/*
 * Follows the pattern of ExtendedFlagProvider but for PrimaryFlags with two flags. Each static
 * accessor casts the result of the shared instance's get and reads one value. The default
 * constructor supplies a DefaultFeatureFlags through Providers.memoize.
 */
package unnamed;

public final class FeatureFlagProvider implements Provider {
      /**
       * The field is not final, so assigning a new instance changes what both static accessors
       * return.
       */
      public static FeatureFlagProvider instance = new FeatureFlagProvider();
      public final Provider<PrimaryFlags> provider;

      public static boolean isPrimaryEnabled() {
    return ((PrimaryFlags) instance.get()).primaryValue();
  }

      public static boolean isSecondaryEnabled() {
    return ((PrimaryFlags) instance.get()).secondaryValue();
  }

      public FeatureFlagProvider() {
        this(Providers.<PrimaryFlags>of(new DefaultFeatureFlags()));
  }

      public FeatureFlagProvider(Provider<PrimaryFlags> provider) {
    this.provider = Providers.memoize(provider);
  }

    public final Object get() {
    return provider.get();
  }
}
