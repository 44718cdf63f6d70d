/*
 * Exposes configuration values through static getters. Each getter calls get() on the shared
 * INSTANCE, which asks its provider for a ConfigValues object and returns a single field from it.
 * The constructor wraps any provider it is given with Providers.memoize, so every read, static or
 * instance, goes through that wrapper. Replacing INSTANCE changes what the static getters return
 * from then on, because each getter reads the field at call time.
 */
package unnamed;

/** Static accessors for values read through a memoized {@link ConfigValues} provider. */
@SuppressWarnings({"unchecked"})
public final class ConfigAccessor implements Provider {
    // Built at class initialization from a ConfigModule. The field is not final, so assigning
    // another accessor here redirects every static getter.
    public static ConfigAccessor INSTANCE = new ConfigAccessor(Providers.of(new ConfigModule()));

    // Holds the wrapped provider, not the one passed to the constructor; get() delegates here.
    public final Provider<ConfigValues> provider;

    // Each static getter follows this pattern: it resolves ConfigValues through INSTANCE on every
    // call and returns one value. This class keeps no copy of the values itself.
    public static long getRetryDelay() {
        return INSTANCE.get().getRetryDelay();
    }
    
    public static long getConnectTimeout() {
        return INSTANCE.get().getConnectTimeout();
    }
    
    public static long getReadTimeout() {
        return INSTANCE.get().getReadTimeout();
    }
    
    public static long getMaxRetries() {
        return INSTANCE.get().getMaxRetries();
    }
    
    public static long getCacheSize() {
        return INSTANCE.get().getCacheSize();
    }
    
    public static long getPollInterval() {
        return INSTANCE.get().getPollInterval();
    }
    
    public static long getBackoffLimit() {
        return INSTANCE.get().getBackoffLimit();
    }
    
    public static long getTokenExpiry() {
        return INSTANCE.get().getTokenExpiry();
    }
    
    public static long getWriteTimeout() {
        return INSTANCE.get().getWriteTimeout();
    }
    
    public static long getRequestTimeout() {
        return INSTANCE.get().getRequestTimeout();
    }
    
    public static long getBatchSize() {
        return INSTANCE.get().getBatchSize();
    }
    
    public static long getMaxBodySize() {
        return INSTANCE.get().getMaxBodySize();
    }
    
    public static long getSyncInterval() {
        return INSTANCE.get().getSyncInterval();
    }
    
    public static long getIdleTimeout() {
        return INSTANCE.get().getIdleTimeout();
    }
    
    public static String getApiToken() {
        return INSTANCE.get().getApiToken();
    }
    
    public static long getLoginTimeout() {
        return INSTANCE.get().getLoginTimeout();
    }
    
    public static long getMinBackoff() {
        return INSTANCE.get().getMinBackoff();
    }
    
    public static long getMaxBackoff() {
        return INSTANCE.get().getMaxBackoff();
    }
    
    public static String getApiBaseUrl() {
        return INSTANCE.get().getApiBaseUrl();
    }
    
    public static String getApiVersion() {
        return INSTANCE.get().getApiVersion();
    }
    
    public static long getPageSize() {
        return INSTANCE.get().getPageSize();
    }
    
    public static long getHeartbeatInterval() {
        return INSTANCE.get().getHeartbeatInterval();
    }
    
    public static long getSnapshotInterval() {
        return INSTANCE.get().getSnapshotInterval();
    }
    
    public static long getQueueCapacity() {
        return INSTANCE.get().getQueueCapacity();
    }
    
    public static long getLingerTime() {
        return INSTANCE.get().getLingerTime();
    }
    
    public static long getFlushInterval() {
        return INSTANCE.get().getFlushInterval();
    }
    
    public static long getDeadline() {
        return INSTANCE.get().getDeadline();
    }
    
    public static long getKeepAlive() {
        return INSTANCE.get().getKeepAlive();
    }
    
    public static long getWaitTimeout() {
        return INSTANCE.get().getWaitTimeout();
    }
    
    public static long getDelayMillis() {
        return INSTANCE.get().getDelayMillis();
    }
    
    public static long getPauseDuration() {
        return INSTANCE.get().getPauseDuration();
    }
    
    public static long getTtl() {
        return INSTANCE.get().getTtl();
    }
    
    public static long getLeaseTime() {
        return INSTANCE.get().getLeaseTime();
    }
    
    // The no-argument form builds a fresh ConfigModule provider, the same setup INSTANCE uses.
    public ConfigAccessor() { this(Providers.of(new ConfigModule())); }
    // Wraps the given provider before storing it, so get() always reads through Providers.memoize
    // rather than calling the argument directly.
    public ConfigAccessor(Provider<ConfigValues> provider) { this.provider = Providers.memoize(provider); }
    
    // Implements the raw Provider interface by returning the ConfigValues from the wrapped
    // provider. The static getters all reach ConfigValues through this method.
    @Override public final ConfigValues get() {
        return provider.get();
    }
}
