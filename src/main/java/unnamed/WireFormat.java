/*
 * Packs a field number and a wire type into one int tag and takes them apart again.
 */
package unnamed;

/**
 * A tag holds the field number above three bits of wire type.
 */
public final class WireFormat {

    /**
     * Example: field 1 with wire type 2 gives 8 | 2 = 10. wireType must fit in three bits, or it
     * spills into the field number.
     */
    public static int makeTag(int fieldNumber, int wireType) {
        return (fieldNumber << 3) | wireType;
    }

    public static int getTagFieldNumber(int tag) {
        return tag >>> 3;
    }

    public static int getTagWireType(int tag) {
        return tag & 7;
    }
}
