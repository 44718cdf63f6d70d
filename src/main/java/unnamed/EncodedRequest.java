package unnamed;

/**
 * A request whose payload of type T is sent encoded.
 */
public interface EncodedRequest<T> {
}
