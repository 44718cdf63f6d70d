/*
 * Declares the device facts a log request carries. They are read through the getters and supplied
 * through the nested Builder, whose setters each return the builder so they can chain before
 * build.
 */
package unnamed;

/**
 * Facts about the device a log request comes from.
 */
public abstract class AndroidClientInfo {

    public AndroidClientInfo() {
    }

    /**
     * An Integer rather than an int, so the value can be absent.
     */
    public abstract Integer getSdkVersion();

    public abstract String getModel();

    public abstract String getHardware();

    public abstract String getDevice();

    public abstract String getProduct();

    public abstract String getOsBuild();

    public abstract String getManufacturer();

    public abstract String getFingerprint();

    /** Sets the facts one by one, then builds the info. */
    public abstract static class Builder {

        public Builder() {
        }

        public abstract Builder setSdkVersion(Integer sdkVersion);

        public abstract Builder setModel(String model);

        public abstract Builder setHardware(String hardware);

        public abstract Builder setDevice(String device);

        public abstract Builder setProduct(String product);

        public abstract Builder setOsBuild(String osBuild);

        public abstract Builder setManufacturer(String manufacturer);

        public abstract Builder setFingerprint(String fingerprint);

        public abstract AndroidClientInfo build();
    }
}
