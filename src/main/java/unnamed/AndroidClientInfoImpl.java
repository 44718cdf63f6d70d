/*
 * Holds eight device properties (an SDK version and seven strings) in final fields set once at
 * construction, and exposes them through the AndroidClientInfo getters. The nested Builder
 * collects values through chained setters. Its build copies whatever the builder holds at that
 * moment into a new instance, so any field never set stays null. equals, hashCode and toString all
 * read the same eight fields, which keeps equal objects hashing alike. Adding a field means
 * updating the constructor, all three of those methods and the Builder together.
 */
package unnamed;

// Immutable value implementation of AndroidClientInfo, created through its Builder.
public final class AndroidClientInfoImpl extends AndroidClientInfo {
    /**
     * Any field may be null; nothing here checks values, and the methods below handle null
     * explicitly.
     */
    public final Integer sdkVersion;
    public final String model;
    public final String hardware;
    public final String device;
    public final String product;
    public final String osBuild;
    public final String manufacturer;
    public final String fingerprint;

    /**
     * Parameter order must match the argument order in Builder.build; every argument but the first
     * is a String, so a swap would still compile.
     */
    public AndroidClientInfoImpl(Integer sdkVersion, String model, String hardware, String device, String product,
            String osBuild, String manufacturer, String fingerprint) {
        this.sdkVersion = sdkVersion;
        this.model = model;
        this.hardware = hardware;
        this.device = device;
        this.product = product;
        this.osBuild = osBuild;
        this.manufacturer = manufacturer;
        this.fingerprint = fingerprint;
    }

    @Override
    public String getDevice() {
        return device;
    }

    @Override
    public String getFingerprint() {
        return fingerprint;
    }

    @Override
    public String getHardware() {
        return hardware;
    }

    @Override
    public String getManufacturer() {
        return manufacturer;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof AndroidClientInfo) {
            AndroidClientInfoImpl that = (AndroidClientInfoImpl) o;
            // Each field pair counts as equal when both are null or when equals holds, so two
            // instances built with identical settings compare equal.
            return (sdkVersion == null ? that.sdkVersion == null : sdkVersion.equals(that.sdkVersion))
                    && (model == null ? that.model == null : model.equals(that.model))
                    && (hardware == null ? that.hardware == null : hardware.equals(that.hardware))
                    && (device == null ? that.device == null : device.equals(that.device))
                    && (product == null ? that.product == null : product.equals(that.product))
                    && (osBuild == null ? that.osBuild == null : osBuild.equals(that.osBuild))
                    && (manufacturer == null ? that.manufacturer == null : manufacturer.equals(that.manufacturer))
                    && (fingerprint == null ? that.fingerprint == null : fingerprint.equals(that.fingerprint));
        }
        return false;
    }

    @Override
    public String getModel() {
        return model;
    }

    @Override
    public String getOsBuild() {
        return osBuild;
    }

    @Override
    public String getProduct() {
        return product;
    }

    @Override
    public int hashCode() {
        // Starts from 1000003 and, for each field in declaration order, XORs in its hash (0 for
        // null) and then multiplies by 1000003, letting int overflow wrap. A null field leaves the
        // running value unchanged before the multiply, so with all fields null the result is
        // 1000003 to the eighth power, wrapped to 32 bits.
        int hash = 1000003;
        hash ^= sdkVersion == null ? 0 : sdkVersion.hashCode();
        hash *= 1000003;
        hash ^= model == null ? 0 : model.hashCode();
        hash *= 1000003;
        hash ^= hardware == null ? 0 : hardware.hashCode();
        hash *= 1000003;
        hash ^= device == null ? 0 : device.hashCode();
        hash *= 1000003;
        hash ^= product == null ? 0 : product.hashCode();
        hash *= 1000003;
        hash ^= osBuild == null ? 0 : osBuild.hashCode();
        hash *= 1000003;
        hash ^= manufacturer == null ? 0 : manufacturer.hashCode();
        hash *= 1000003;
        hash ^= fingerprint == null ? 0 : fingerprint.hashCode();
        return hash;
    }

    @Override
    public Integer getSdkVersion() {
        return sdkVersion;
    }

    @Override
    public String toString() {
        // Null fields print as the text null, as string concatenation does.
        return "AndroidClientInfo{sdkVersion=" + sdkVersion + ", model=" + model + ", hardware=" + hardware
                + ", device=" + device + ", product=" + product + ", osBuild=" + osBuild + ", manufacturer="
                + manufacturer + ", fingerprint=" + fingerprint + "}";
    }

    /**
     * Mutable; its public fields start null and can also be assigned directly, bypassing the
     * setters.
     */
    public static final class Builder extends AndroidClientInfo.Builder {
        public Integer sdkVersion;
        public String model;
        public String hardware;
        public String device;
        public String product;
        public String osBuild;
        public String manufacturer;
        public String fingerprint;

        /**
         * Setters store the value as given, null included, and return this so calls can chain;
         * setting a field twice keeps the last value.
         */
        @Override
        public AndroidClientInfo.Builder setSdkVersion(Integer sdkVersion) {
            this.sdkVersion = sdkVersion;
            return this;
        }

        @Override
        public AndroidClientInfo.Builder setDevice(String device) {
            this.device = device;
            return this;
        }

        /**
         * Takes a snapshot: later setter calls do not affect instances already built, and the same
         * builder can build again.
         */
        @Override
        public AndroidClientInfo build() {
            return new AndroidClientInfoImpl(sdkVersion, model, hardware, device, product, osBuild, manufacturer,
                    fingerprint);
        }

        @Override
        public AndroidClientInfo.Builder setFingerprint(String fingerprint) {
            this.fingerprint = fingerprint;
            return this;
        }

        @Override
        public AndroidClientInfo.Builder setHardware(String hardware) {
            this.hardware = hardware;
            return this;
        }

        @Override
        public AndroidClientInfo.Builder setManufacturer(String manufacturer) {
            this.manufacturer = manufacturer;
            return this;
        }

        @Override
        public AndroidClientInfo.Builder setModel(String model) {
            this.model = model;
            return this;
        }

        @Override
        public AndroidClientInfo.Builder setOsBuild(String osBuild) {
            this.osBuild = osBuild;
            return this;
        }

        @Override
        public AndroidClientInfo.Builder setProduct(String product) {
            this.product = product;
            return this;
        }
    }
}
