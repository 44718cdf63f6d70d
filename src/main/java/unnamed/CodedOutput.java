/*
 * Static helpers that count the bytes a field takes once encoded: tag size plus payload size.
 */
package unnamed;

/**
 * Encoded sizes of fields.
 */
public final class CodedOutput {

    public static int varintSize(long value) {
        int size = 1;
        // Each byte holds seven bits. 300 takes 2 bytes. A negative long shifts without sign, so
        // it always takes 10.
        while ((value & ~0x7FL) != 0) {
            value >>>= 7;
            size++;
        }
        return size;
    }

    public static int computeTagSize(int fieldNumber) {
        // Masked to unsigned, so a tag with its top bit set is sized as 5 bytes and not as a
        // negative long's 10.
        return varintSize(WireFormat.makeTag(fieldNumber, 0) & 0xFFFFFFFFL);
    }

    public static int computeVarint64Size(int fieldNumber, long value) {
        return computeTagSize(fieldNumber) + varintSize(value);
    }

    public static int computeFixed32Size(int fieldNumber, int value) {
        // Fixed width, so the value never changes the size.
        return computeTagSize(fieldNumber) + 4;
    }

    public static int computeFixed64Size(int fieldNumber, long value) {
        return computeTagSize(fieldNumber) + 8;
    }

    public static int computeBytesSize(int fieldNumber, ByteBlock value) {
        // A varint length prefix, then the bytes. A 200-byte value costs the tag plus 2 plus 200.
        return computeTagSize(fieldNumber) + varintSize(value.size()) + value.size();
    }

    /** An item of a message set: a group holding the type id in field 2 and the message in field 3. */
    public static int computeMessageSetItemSize(int fieldNumber, ByteBlock value) {
        // The field-1 tag is counted twice, once for the group's start marker and once for its end
        // marker.
        return computeTagSize(1) * 2 + computeVarint64Size(2, fieldNumber) + computeBytesSize(3, value);
    }

    /** Thrown when a field cannot be written. */
    public static class WriteException extends ProtobufException.InvalidDataException {
        public WriteException(String message) {
            super(message);
        }
    }
}
