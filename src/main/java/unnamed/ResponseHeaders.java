package unnamed;

/**
 * The answer to a request.
 */
public final class ResponseHeaders {
}
