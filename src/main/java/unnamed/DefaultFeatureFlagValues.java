/*
 * FeatureFlagValues with fixed values: all four methods return false and read no state, so any
 * code using this implementation sees every feature disabled.
 */
package unnamed;

/**
 * The built-in flag values: all off.
 */
public final class DefaultFeatureFlagValues implements FeatureFlagValues {

    public DefaultFeatureFlagValues() {
    }

    @Override
    public boolean featureOne() {
        return false;
    }

    @Override
    public boolean featureTwo() {
        return false;
    }

    @Override
    public boolean featureThree() {
        return false;
    }

    @Override
    public boolean featureFour() {
        return false;
    }
}
