/*
 * Immutable snapshot of a byte quota and its time window; each with* method builds a new instance
 * through the full constructor, copying every field but the ones it replaces, so the same
 * Preconditions calls rerun on every copy.
 */
package unnamed;

public final class QuotaSnapshot {
        public final String key;
        public final String label;
        public final long bytesUsed;
        public final long bytesLimit;
        public final long bytesRemaining;
        public final long windowStart;
        public final long windowEnd;
        public final Long startTime;
        public final Long endTime;
        public final Long resetTime;
        public final Boolean active;

        /**
         * Only key, label, the three byte counts and windowEnd go through Preconditions;
         * windowStart may be negative, and the boxed times and active may be null. Nothing here
         * relates bytesUsed, bytesLimit and bytesRemaining to each other.
         */
        public QuotaSnapshot(String key, String label, long bytesUsed, long bytesLimit, long bytesRemaining, long windowStart, long windowEnd, Long startTime, Long endTime, Long resetTime, Boolean active) {
            Preconditions.checkNotEmpty(key);
            Preconditions.checkNotEmpty(label);
            Preconditions.checkArgument(bytesUsed >= 0);
            Preconditions.checkArgument(bytesLimit >= 0);
            Preconditions.checkArgument(bytesRemaining >= 0);
            Preconditions.checkArgument(windowEnd >= 0);

            this.key = key;
            this.label = label;
            this.bytesUsed = bytesUsed;
            this.bytesLimit = bytesLimit;
            this.bytesRemaining = bytesRemaining;
            this.windowStart = windowStart;
            this.windowEnd = windowEnd;
            this.startTime = startTime;
            this.endTime = endTime;
            this.resetTime = resetTime;
            this.active = active;
        }

        // All passed values are taken over; the remaining byte count starts at zero.
        public QuotaSnapshot(String key, String label, long bytesUsed, long bytesLimit, long windowStart, long windowEnd, Long startTime, Long endTime, Long resetTime, Boolean active) {
            this(key, label, bytesUsed, bytesLimit, 0L, windowStart, windowEnd, startTime, endTime, resetTime, active);
        }

        public final QuotaSnapshot withWindowStart(long windowStart) {
            return new QuotaSnapshot(this.key, this.label, this.bytesUsed, this.bytesLimit, this.bytesRemaining, windowStart, this.windowEnd, this.startTime, this.endTime, this.resetTime, this.active);
        }

        /**
         * Replaces windowEnd and startTime together; startTime is boxed here, so the result always
         * has a non-null start.
         */
        public final QuotaSnapshot withWindow(long windowEnd, long startTime) {
            return new QuotaSnapshot(this.key, this.label, this.bytesUsed, this.bytesLimit, this.bytesRemaining, this.windowStart, windowEnd, Long.valueOf(startTime), this.endTime, this.resetTime, this.active);
        }

        public final QuotaSnapshot withTimes(Long endTime, Long resetTime, Boolean active) {
            // active keeps null and true as given but turns false into null, so no instance built
            // here holds false: TRUE stays TRUE, FALSE becomes null.
            return new QuotaSnapshot(this.key, this.label, this.bytesUsed, this.bytesLimit, this.bytesRemaining, this.windowStart, this.windowEnd, this.startTime, endTime, resetTime, active == null || active ? active : null);
        }
    }
