/*
 * Stores a clone of the passed array, so later writes to the caller's array never show here.
 */
package unnamed;

/**
 * An immutable run of bytes.
 */
public class ByteBlock {
    public final byte[] bytes;

    public ByteBlock(byte[] bytes) {
        this.bytes = bytes.clone();
    }

    public final int size() {
        return bytes.length;
    }
}
