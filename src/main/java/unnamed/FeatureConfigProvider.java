/*
 * Fixed FeatureConfig that answers false to both flags on every call and holds no state, so any
 * instance can be shared.
 */
package unnamed;

/**
 * The built-in flag values: both off.
 */
public final class FeatureConfigProvider implements FeatureConfig {

    public FeatureConfigProvider() {
    }

    @Override
    public boolean isFlagA() {
        return false;
    }

    @Override
    public boolean isFlagB() {
        return false;
    }
}
