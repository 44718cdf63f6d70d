/*
 * ExtendedFlags with fixed values: each of the three methods returns false, with no state or
 * configuration consulted.
 */
package unnamed;

/**
 * The built-in flag values: all off.
 */
public final class DefaultExtendedFlags implements ExtendedFlags {

    public DefaultExtendedFlags() {
    }

    @Override
    public boolean primaryValue() {
        return false;
    }

    @Override
    public boolean secondaryValue() {
        return false;
    }

    @Override
    public boolean tertiaryValue() {
        return false;
    }
}
