/*
 * Exposes feature flags through a static shared instance. Its provider, built from
 * FeatureConfigProvider and wrapped by Providers.memoize, supplies a FeatureConfig object that
 * isFlagA and isFlagB cast and query.
 */
package unnamed;

public final class FeatureFlags implements Provider {

  public static FeatureFlags INSTANCE = new FeatureFlags();

  public final Provider<FeatureConfig> provider;

  public FeatureFlags() {
    this(Providers.of(new FeatureConfigProvider()));
  }

  public FeatureFlags(Provider<FeatureConfig> provider) {
    this.provider = Providers.memoize(provider);
  }


  public static boolean isFlagA() {
    return ((FeatureConfig) INSTANCE.get()).isFlagA();
  }

  public static boolean isFlagB() {
    return ((FeatureConfig) INSTANCE.get()).isFlagB();
  }

  @Override public final Object get() {
    return provider.get();
  }

}
