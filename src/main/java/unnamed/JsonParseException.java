/*
 * Passes either a message with a cause, or a cause alone, on to AppException.
 */
package unnamed;

/**
 * Unchecked failure to parse JSON.
 */
public class JsonParseException extends AppException {
    public JsonParseException(String message, Throwable cause) {
        super(message, cause);
    }

    public JsonParseException(Throwable cause) {
        super(cause);
    }
}
