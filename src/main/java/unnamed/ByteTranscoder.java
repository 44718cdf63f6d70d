/*
 * Declares byte encode and decode operations for subclasses to supply. matches is derived from
 * encodeBytes alone.
 */
package unnamed;

public abstract class ByteTranscoder
{

	public abstract int encodeBytes(int descriptorAddress, byte[] sourceBytes, int sourceIndex, int length);

	public abstract int encodeChars(CharSequence charSeq, byte[] destBytes, int destIndex, int descriptorAddress);

	public abstract String decodeBytes(byte[] sourceBytes, int sourceIndex, int length) throws CodingException;

	/**
	 * True only when encodeBytes, called with descriptorAddress 0 over the same range, returns 0.
	 */
	public final boolean matches(byte[] sourceBytes, int sourceIndex, int length)
	{
		return (encodeBytes(0, sourceBytes, sourceIndex, length) == 0);
	}
}
