/*
 * Holds one static DmrLimits that all code shares; it is null until something assigns it.
 */
package unnamed;

/**
 * The rbldmr limits of the settings reply, as SettingsRequester publishes them.
 */
public class RbldDmrSettings {
    public static DmrLimits limits;
}
