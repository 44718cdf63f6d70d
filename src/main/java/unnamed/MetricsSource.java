/*
 * Exposes a labeled ratio, its start and end times, and a readiness flag.
 */
package unnamed;

public interface MetricsSource {
    boolean isReady();
    double getRatio();
    long getStartTime();
    long getEndTime();
    String getLabel();
}
