package unnamed;

/**
 * Reports whether a feature or item is currently enabled.
 */
public interface EnabledCheck {
    boolean isEnabled();
}
