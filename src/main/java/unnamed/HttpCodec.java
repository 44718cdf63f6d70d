package unnamed;

/**
 * Encodes requests and decodes responses on a stream.
 */
public interface HttpCodec {
}
