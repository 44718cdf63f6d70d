/*
 * Four independent boolean switches, each read with a no-argument call.
 */
package unnamed;

/**
 * The four flags read by FeatureFlags2.
 */
public interface FeatureFlagValues {
    boolean featureOne();

    boolean featureTwo();

    boolean featureThree();

    boolean featureFour();
}
