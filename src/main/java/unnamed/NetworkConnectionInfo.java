/*
 * Immutable value pairing a network type with a mobile subtype, either of which may be null.
 * Instances are made only through the nested Builder, whose setters return the builder for
 * chaining and whose build copies whatever was set, leaving unset fields null. equals compares
 * both fields null-safely and hashCode mixes them, so two instances built from the same pair are
 * equal and hash alike.
 */
package unnamed;

public final class NetworkConnectionInfo extends NetworkInfo {

    public final NetworkInfo.NetworkType networkType;

    public final NetworkInfo.MobileSubtype mobileSubtype;

    private NetworkConnectionInfo(NetworkInfo.NetworkType networkType, NetworkInfo.MobileSubtype mobileSubtype) {
        this.networkType = networkType;
        this.mobileSubtype = mobileSubtype;
    }

    @Override
    public NetworkInfo.MobileSubtype getMobileSubtype() {
        return mobileSubtype;
    }

    @Override
    public NetworkInfo.NetworkType getNetworkType() {
        return networkType;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof NetworkInfo) {
            return (this.networkType == null ? ((NetworkConnectionInfo) o).networkType == null : this.networkType.equals(((NetworkConnectionInfo) o).networkType)) && (this.mobileSubtype == null ? ((NetworkConnectionInfo) o).mobileSubtype == null : this.mobileSubtype.equals(((NetworkConnectionInfo) o).mobileSubtype));
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Starts at 1 and multiplies by 1000003 before xoring in each field's hash, with a null
        // field counting as 0; the product overflows and wraps within int, which is harmless for
        // hashing.
        int h = 1;
        h *= 1000003;
        h ^= (networkType == null) ? 0 : this.networkType.hashCode();
        h *= 1000003;
        h ^= (mobileSubtype == null) ? 0 : this.mobileSubtype.hashCode();
        return h;
    }

    @Override
    public String toString() {
        return "NetworkConnectionInfo{"
                + "networkType=" + networkType + ", "
                + "mobileSubtype=" + mobileSubtype
                + "}";
    }

    /**
     * Fields are public and unchecked, so build can be called with nothing set and yields an
     * instance with both values null.
     */
    public static final class Builder extends NetworkInfo.NetworkInfoBuilder {
        public NetworkInfo.NetworkType networkType;
        public NetworkInfo.MobileSubtype mobileSubtype;

        @Override
        public NetworkInfo.NetworkInfoBuilder setMobileSubtype(NetworkInfo.MobileSubtype mobileSubtype) {
            this.mobileSubtype = mobileSubtype;
            return this;
        }

        @Override
        public NetworkInfo.NetworkInfoBuilder setNetworkType(NetworkInfo.NetworkType networkType) {
            this.networkType = networkType;
            return this;
        }

        @Override
        public NetworkInfo build() {
            return new NetworkConnectionInfo(
                    networkType,
                    mobileSubtype);
        }
    }
}
