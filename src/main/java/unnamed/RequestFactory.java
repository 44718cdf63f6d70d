package unnamed;

/**
 * Makes encoded requests.
 */
public interface RequestFactory {
    <T> EncodedRequest<T> createRequest(String path, Class<T> returnType, PayloadEncoding encoding, PayloadConverter<T, byte[]> converter);
}
