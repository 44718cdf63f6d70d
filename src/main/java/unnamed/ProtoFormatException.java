package unnamed;

import java.io.IOException;

/**
 * Thrown when a field has a wire type that cannot be handled.
 */
public class ProtoFormatException extends IOException {
    public ProtoFormatException(String message) {
        super(message);
    }

    public static ProtoFormatException invalidWireType() {
        return new ProtoFormatException("Protocol message tag had invalid wire type.");
    }
}
