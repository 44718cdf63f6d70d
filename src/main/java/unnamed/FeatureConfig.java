/*
 * Declares two boolean switches; the implementation FeatureConfigProvider answers false to both.
 */
package unnamed;

/**
 * The two flags read by FeatureFlags.
 */
public interface FeatureConfig {
    boolean isFlagA();

    boolean isFlagB();
}
