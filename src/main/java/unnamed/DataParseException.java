/*
 * An IOException, so handlers that catch IOException catch it too.
 */
package unnamed;

import java.io.IOException;

/**
 * Thrown when JSON text cannot be read as the expected value.
 */
public class DataParseException extends IOException {
    public DataParseException(String message) {
        super(message);
    }
}
