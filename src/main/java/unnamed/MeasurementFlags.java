/*
 * Registers remote-config flags under the measurement content URI and answers isValid from the one
 * flag it keeps, whose default is false.
 */
package unnamed;

public final class MeasurementFlags implements RemoteDynamiteFlags {
    public static final ConfigFlag<Boolean> remoteDynamiteFlag;

    static {
        ConfigBuilder builder = new ConfigBuilder(ConfigUtil.contentUri("com.google.android.gms.measurement"));
        remoteDynamiteFlag = builder.booleanFlag("measurement.sdk.dynamite.allow_remote_dynamite2", false);
        // The remaining flags are registered with the builder, but no reference to them is kept
        // here.
        builder.booleanFlag("measurement.collection.init_params_control_enabled", true);
        builder.booleanFlag("measurement.sdk.dynamite.use_dynamite3", true);
        builder.longFlag("measurement.id.sdk.dynamite.use_dynamite", 0L);
    }

    @Override
    public final boolean isValid() {
        return remoteDynamiteFlag.get();
    }
}
