/*
 * Exposes three boolean flags through a shared static instance. The instance keeps a supplier of
 * ExtendedFlags that has been passed through Providers.memoize, and each static accessor casts the
 * supplier's result and reads one value from it. The default instance wraps a
 * DefaultExtendedFlags.
 */
package unnamed;

public final class ExtendedFlagProvider implements Provider {
  /**
   * The field is not final, so the static accessors read whichever instance is assigned here at
   * the moment they are called.
   */
  public static ExtendedFlagProvider instance = new ExtendedFlagProvider();
  public final Provider<ExtendedFlags> provider;

  public static boolean isPrimaryEnabled() {
    return ((ExtendedFlags) instance.get()).primaryValue();
  }

  public static boolean isSecondaryEnabled() {
    return ((ExtendedFlags) instance.get()).secondaryValue();
  }

  public static boolean isTertiaryEnabled() {
    return ((ExtendedFlags) instance.get()).tertiaryValue();
  }

  public ExtendedFlagProvider() {
    this(Providers.<ExtendedFlags>of(new DefaultExtendedFlags()));
  }

  /**
   * Any supplier given here is wrapped by Providers.memoize before it is stored, and get delegates
   * to that wrapper.
   */
  public ExtendedFlagProvider(Provider<ExtendedFlags> provider) {
    this.provider = Providers.memoize(provider);
  }

  public final Object get() {
    return provider.get();
  }
}
