package unnamed;

/**
 * Reports a boolean state.
 */
public interface EnabledCheck {

    /**
     * Implementations report whether their feature is enabled.
     */
    public boolean isEnabled();

}
