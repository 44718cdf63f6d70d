/*
 * Stateless FeatureFlag whose isEnabled returns false on every call.
 */
package unnamed;

/**
 * The built-in flag value: off.
 */
public final class FeatureFlagImpl implements FeatureFlag {

    public FeatureFlagImpl() {
    }

    @Override
    public boolean isEnabled() {
        return false;
    }
}
