/*
 * Computes the encoded size of one map entry, written as a nested message with the key as field 1
 * and the value as field 2. Builder only holds a key and value pair.
 */
package unnamed;

/**
 * Encodes one map entry as a message with the key in field 1 and the value in field 2.
 */
public final class EntryCodec<K, V> {

    /** The size of the entry written under fieldNumber, with its tag and length. */
    public int computeSize(int fieldNumber, K key, V value) {
        // Example: if the key takes 4 bytes and the value 2, entrySize is 6, and the result adds
        // the tag size of fieldNumber and the varint size of 6 for the length prefix.
        int entrySize = fieldSize(1, key) + fieldSize(2, value);
        return CodedOutput.computeTagSize(fieldNumber) + CodedOutput.varintSize(entrySize) + entrySize;
    }

    public static int fieldSize(int fieldNumber, Object value) {
        if (value instanceof ByteBlock) {
            return CodedOutput.computeBytesSize(fieldNumber, (ByteBlock) value);
        }
        if (value instanceof String) {
            // Strings are measured as their UTF-8 bytes, so a character outside ASCII counts more
            // than one byte.
            return CodedOutput.computeBytesSize(fieldNumber, new ByteBlock(((String) value).getBytes(java.nio.charset.StandardCharsets.UTF_8)));
        }
        if (value instanceof Boolean) {
            // Booleans are encoded as the varint 1 or 0.
            return CodedOutput.computeVarint64Size(fieldNumber, ((Boolean) value) ? 1 : 0);
        }
        // Any other value is cast to Number. Another type throws ClassCastException, and null
        // throws NullPointerException here.
        return CodedOutput.computeVarint64Size(fieldNumber, ((Number) value).longValue());
    }

    public Builder<K, V> newBuilder() {
        return new Builder<K, V>();
    }

    /** Collects the key and value of one entry. */
    public static final class Builder<K, V> {
        public K key;
        public V value;
    }
}
