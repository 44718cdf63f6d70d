/*
 * Read-only accessors for timing, size, retry and interval settings, each returned as a long with
 * no unit stated here, plus three string settings for the API token, base URL and version.
 * Implementations decide where the values come from. Callers read each value through its own
 * getter, and the interface neither caches nor validates anything.
 */
package unnamed;

/**
 * Configuration values read through ConfigAccessor.
 */
public interface ConfigValues {
    long getRetryDelay();

    long getConnectTimeout();

    long getReadTimeout();

    long getMaxRetries();

    long getCacheSize();

    long getPollInterval();

    long getBackoffLimit();

    long getTokenExpiry();

    long getWriteTimeout();

    long getRequestTimeout();

    long getBatchSize();

    long getMaxBodySize();

    long getSyncInterval();

    long getIdleTimeout();

    long getLoginTimeout();

    long getMinBackoff();

    long getMaxBackoff();

    long getPageSize();

    long getHeartbeatInterval();

    long getSnapshotInterval();

    long getQueueCapacity();

    long getLingerTime();

    long getFlushInterval();

    long getDeadline();

    long getKeepAlive();

    long getWaitTimeout();

    long getDelayMillis();

    long getPauseDuration();

    long getTtl();

    long getLeaseTime();

    String getApiToken();

    String getApiBaseUrl();

    String getApiVersion();
}
