/*
 * Fixed ConfigValues implementation whose getters ignore all state and return constants. Every
 * duration, size, count and limit reads as 0, and the three text settings read as empty strings.
 * To change any setting, edit its getter here, because nothing is read from outside. Callers get 0
 * both for timeouts and for sizes or capacities, so each caller's own handling of 0 decides what
 * the value means.
 */
package unnamed;

/**
 * The built-in configuration: no value is set, so every number is 0 and every text empty.
 */
public final class ConfigModule implements ConfigValues {

    public ConfigModule() {
    }

    /**
     * Zero, like every long setting here. This class attaches no unit to it.
     */
    @Override
    public long getRetryDelay() {
        return 0L;
    }

    @Override
    public long getConnectTimeout() {
        return 0L;
    }

    @Override
    public long getReadTimeout() {
        return 0L;
    }

    /**
     * Zero retries, the same constant as every other number here.
     */
    @Override
    public long getMaxRetries() {
        return 0L;
    }

    @Override
    public long getCacheSize() {
        return 0L;
    }

    @Override
    public long getPollInterval() {
        return 0L;
    }

    @Override
    public long getBackoffLimit() {
        return 0L;
    }

    @Override
    public long getTokenExpiry() {
        return 0L;
    }

    @Override
    public long getWriteTimeout() {
        return 0L;
    }

    @Override
    public long getRequestTimeout() {
        return 0L;
    }

    /**
     * Batch, page, queue and cache sizes all read as 0 from this class.
     */
    @Override
    public long getBatchSize() {
        return 0L;
    }

    @Override
    public long getMaxBodySize() {
        return 0L;
    }

    @Override
    public long getSyncInterval() {
        return 0L;
    }

    @Override
    public long getIdleTimeout() {
        return 0L;
    }

    @Override
    public long getLoginTimeout() {
        return 0L;
    }

    @Override
    public long getMinBackoff() {
        return 0L;
    }

    @Override
    public long getMaxBackoff() {
        return 0L;
    }

    @Override
    public long getPageSize() {
        return 0L;
    }

    @Override
    public long getHeartbeatInterval() {
        return 0L;
    }

    @Override
    public long getSnapshotInterval() {
        return 0L;
    }

    @Override
    public long getQueueCapacity() {
        return 0L;
    }

    @Override
    public long getLingerTime() {
        return 0L;
    }

    @Override
    public long getFlushInterval() {
        return 0L;
    }

    @Override
    public long getDeadline() {
        return 0L;
    }

    @Override
    public long getKeepAlive() {
        return 0L;
    }

    @Override
    public long getWaitTimeout() {
        return 0L;
    }

    @Override
    public long getDelayMillis() {
        return 0L;
    }

    @Override
    public long getPauseDuration() {
        return 0L;
    }

    @Override
    public long getTtl() {
        return 0L;
    }

    @Override
    public long getLeaseTime() {
        return 0L;
    }

    /**
     * An empty string, never null, so callers can use string methods on it without a null check.
     */
    @Override
    public String getApiToken() {
        return "";
    }

    /**
     * Also empty, never null. Anything built by appending to this base gets nothing in front.
     */
    @Override
    public String getApiBaseUrl() {
        return "";
    }

    @Override
    public String getApiVersion() {
        return "";
    }
}
