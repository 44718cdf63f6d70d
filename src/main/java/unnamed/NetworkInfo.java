/*
 * Abstract value of a network type and mobile subtype. Instances come from a builder whose setters
 * each return the builder, so they can be chained before build is called.
 */
package unnamed;

/**
 * The kind of network a log request was sent over.
 */
public abstract class NetworkInfo {

    public NetworkInfo() {
    }

    public abstract NetworkType getNetworkType();

    public abstract MobileSubtype getMobileSubtype();

    /** The network type. */
    public enum NetworkType {
    }

    /** The mobile network subtype. */
    public enum MobileSubtype {
    }

    /** Sets the type and subtype, then builds the info. */
    public abstract static class NetworkInfoBuilder {

        public NetworkInfoBuilder() {
        }

        public abstract NetworkInfoBuilder setNetworkType(NetworkType networkType);

        public abstract NetworkInfoBuilder setMobileSubtype(MobileSubtype mobileSubtype);

        public abstract NetworkInfo build();
    }
}
