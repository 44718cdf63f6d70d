/*
 * Exception type for UTF-8 decoding failures, built from a message or a cause.
 */
package unnamed;

public final class Utf8DecodeException extends AppException {

    public Utf8DecodeException(String message) {
        super(message);
    }

    public Utf8DecodeException(Throwable cause) {
        super(cause);
    }
}
