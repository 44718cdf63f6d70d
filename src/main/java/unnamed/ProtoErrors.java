/*
 * Factories for two fixed parse-failure messages. Each returns a new exception for the caller to
 * throw. Because it is an IOException, it passes through read methods that already declare that
 * type.
 */
package unnamed;

import java.io.IOException;

/**
 * Thrown when input is not a well-formed protocol message.
 */
public class ProtoErrors extends IOException {
    public ProtoErrors(String message) {
        super(message);
    }

    public static ProtoErrors invalidEndTag() {
        return new ProtoErrors("Protocol message end-group tag did not match expected tag.");
    }

    public static ProtoErrors invalidWireType() {
        return new ProtoErrors("Protocol message tag had invalid wire type.");
    }
}
