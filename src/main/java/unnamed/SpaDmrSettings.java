/*
 * Static holder for limits; it stays null until assigned.
 */
package unnamed;

/**
 * The spaisadmr limits of the settings reply, as SettingsRequester publishes them.
 */
public class SpaDmrSettings {
    public static DmrLimits limits;
}
