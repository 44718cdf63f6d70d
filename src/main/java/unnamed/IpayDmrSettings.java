package unnamed;

/**
 * The ipaydmr limits of the settings reply, as SettingsRequester publishes them.
 */
public class IpayDmrSettings {
    public static DmrLimits limits;
}
