/*
 * Declares three boolean state queries for an implementation to answer.
 */
package unnamed;

public interface FeatureToggles {
    boolean isEnabled();

    boolean isVisible();

    boolean isAvailable();
}
