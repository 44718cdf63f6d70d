/*
 * IOException for malformed text input. invalidUtf8 builds a new instance with a fixed message on
 * each call.
 */
package unnamed;

import java.io.IOException;

/**
 * Thrown when bytes are not valid UTF-8.
 */
public class CodingException extends IOException {
    public CodingException(String message) {
        super(message);
    }

    public static CodingException invalidUtf8() {
        return new CodingException("Protocol message had invalid UTF-8.");
    }
}
