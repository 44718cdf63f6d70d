package unnamed;

/**
 * Thrown when the JSON text itself is not well formed.
 */
public class MalformedJsonException extends DataParseException {
    public MalformedJsonException(String message) {
        super(message);
    }
}
