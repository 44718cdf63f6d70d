/*
 * Exposes two settings, an on/off switch and a long value, each backed by a ConfigFlag built once
 * when the class loads. Each getter calls get() on its flag on every call and unboxes the result.
 */
package unnamed;

/**
 * Internal Attribution Cache flags.
 */
public final class AttributionCacheFlags implements AttributionCacheSettings {
    public static final ConfigFlag<Boolean> attributionCacheEnabled;
    public static final ConfigFlag<Long> attributionCacheTtl;

    static {
        // Both flags come from one builder bound to a single content URI, with default values true
        // and 604800000.
        ConfigBuilder builder = new ConfigBuilder(ConfigUtil.contentUri("com.google.android.gms.measurement"));
        attributionCacheEnabled = builder.booleanFlag("measurement.sdk.attribution.cache", true);
        attributionCacheTtl = builder.longFlag("measurement.sdk.attribution.cache.ttl", 604800000L);
    }

    @Override
    public final boolean isAttributionCacheEnabled() {
        return attributionCacheEnabled.get().booleanValue();
    }

    @Override
    public final long getAttributionCacheTtl() {
        return attributionCacheTtl.get().longValue();
    }
}
