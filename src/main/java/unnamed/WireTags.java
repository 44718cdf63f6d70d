package unnamed;

public final class WireTags {

    public static int getTagFieldNumber(int tag) {
        return tag >>> 3;
    }

    public static int getTagWireType(int tag) {
        return tag & 7;
    }
}
