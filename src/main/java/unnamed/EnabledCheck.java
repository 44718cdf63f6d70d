package unnamed;

/**
 * Reports a boolean state: whether a feature or item is currently enabled.
 */
public interface EnabledCheck {

    /**
     * Implementations report whether their feature is enabled.
     */
    boolean isEnabled();
}
