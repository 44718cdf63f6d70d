/*
 * PrimaryFlags with fixed values: both methods always return false.
 */
package unnamed;

/**
 * The built-in flag values: both off.
 */
public final class DefaultFeatureFlags implements PrimaryFlags {

    public DefaultFeatureFlags() {
    }

    @Override
    public boolean primaryValue() {
        return false;
    }

    @Override
    public boolean secondaryValue() {
        return false;
    }
}
