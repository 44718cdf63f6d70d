/*
 * Stateless toggle whose methods always return false.
 */
package unnamed;

/**
 * The built-in toggle values: both off.
 */
public final class ToggleableImpl implements Toggleable {

    public ToggleableImpl() {
    }

    @Override
    public boolean isAvailable() {
        return false;
    }

    @Override
    public boolean isReady() {
        return false;
    }
}
