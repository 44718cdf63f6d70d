/*
 * Exposes two boolean switches for configurable service limits, one for the service side and one
 * for the client side. The static initialiser builds both once from a single content-URI builder,
 * and the getters read them on every call.
 */
package unnamed;

public final class ConfigurableLimitsFlags implements FlagsSource {
    public static final ConfigFlag<Boolean> serviceLimitsFlag;
    public static final ConfigFlag<Boolean> clientLimitsFlag;

    static {
        ConfigBuilder builder = new ConfigBuilder(ConfigUtil.contentUri("com.google.android.gms.measurement"));
        // Both flags are declared with this Boolean.TRUE default, and compiled() returns true
        // whatever their values.
        Boolean bool = Boolean.TRUE;
        serviceLimitsFlag = builder.booleanFlag("measurement.service.configurable_service_limits", bool);
        clientLimitsFlag = builder.booleanFlag("measurement.client.configurable_service_limits", bool);
        // Registers the flag id; the returned flag is not kept
        builder.longFlag("measurement.id.service.configurable_service_limits", 0L);
    }

    @Override
    public final boolean compiled() {
        return true;
    }

    @Override
    public final boolean serviceConfigurableLimits() {
        return serviceLimitsFlag.get().booleanValue();
    }

    @Override
    public final boolean clientConfigurableLimits() {
        return clientLimitsFlag.get().booleanValue();
    }
}
