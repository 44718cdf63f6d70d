/*
 * Implements ByteTranscoder by forwarding every call unchanged to its own Utf8Codec. Its results,
 * and its CodingException on bad input, are therefore exactly the codec's.
 */
package unnamed;

/**
 * The processor for runtimes with unaligned memory access; it does the same work as Utf8Codec.
 */
public final class UnsafeUtf8Processor extends ByteTranscoder {
    /**
     * Each processor gets its own codec, created along with it.
     */
    public final Utf8Codec codec = new Utf8Codec();

    public UnsafeUtf8Processor() {
    }

    @Override
    public int encodeBytes(int state, byte[] bytes, int index, int limit) {
        return codec.encodeBytes(state, bytes, index, limit);
    }

    @Override
    public int encodeChars(CharSequence in, byte[] out, int offset, int length) {
        return codec.encodeChars(in, out, offset, length);
    }

    @Override
    public String decodeBytes(byte[] bytes, int index, int size) throws CodingException {
        return codec.decodeBytes(bytes, index, size);
    }
}
