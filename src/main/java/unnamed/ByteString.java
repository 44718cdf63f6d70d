/*
 * A ByteBlock for field bytes. EMPTY is one shared zero-length instance.
 */
package unnamed;

/**
 * The bytes of a length-delimited field.
 */
public class ByteString extends ByteBlock {
    public static final ByteString EMPTY = new ByteString(new byte[0]);

    public ByteString(byte[] bytes) {
        super(bytes);
    }
}
