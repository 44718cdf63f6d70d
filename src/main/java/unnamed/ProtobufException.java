/*
 * A holder class whose only member is a nested checked exception for message data that cannot be
 * read or written.
 */
package unnamed;

import java.io.IOException;

public final class ProtobufException {

    /** Thrown when data cannot be written or read as a protocol message. */
    public static class InvalidDataException extends IOException {
        public InvalidDataException(String message) {
            super(message);
        }
    }
}
