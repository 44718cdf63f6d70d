package unnamed;

/**
 * Thrown when a JSON value has the wrong form for the type being read.
 */
public class JsonSyntaxException extends JsonParseException {
    public JsonSyntaxException(String message, Throwable cause) {
        super(message, cause);
    }
}
