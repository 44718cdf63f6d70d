/*
 * Reports whether the attribution cache is on and what its time to live is.
 */
package unnamed;

/**
 * Settings of the attribution cache.
 */
public interface AttributionCacheSettings {
    boolean isAttributionCacheEnabled();

    long getAttributionCacheTtl();
}
