/*
 * Immutable bundle of an encoded request's parts: body converter, path, payload encoding,
 * payload-to-bytes converter and stream factory, stored exactly as passed.
 */
package unnamed;

/**
 * The parts of an encoded request, as given.
 */
public final class EncodedRequestImpl<T> implements EncodedRequest<T> {
    public final BodyConverter bodyConverter;
    public final String path;
    public final PayloadEncoding encoding;
    /**
     * Turns the payload of type T into the bytes that are sent.
     */
    public final PayloadConverter<T, byte[]> converter;
    public final StreamFactory streamFactory;

    public EncodedRequestImpl(BodyConverter bodyConverter, String path, PayloadEncoding encoding,
                              PayloadConverter<T, byte[]> converter, StreamFactory streamFactory) {
        this.bodyConverter = bodyConverter;
        this.path = path;
        this.encoding = encoding;
        this.converter = converter;
        this.streamFactory = streamFactory;
    }
}
