package unnamed;

/**
 * A message field that is filled on first use.
 */
public class LazyFieldBase {
    public MessageType resolved;

    public LazyFieldBase() {
    }

    /** The field's message; the default instance until a value is set. */
    public MessageType resolveValue(MessageType defaultInstance) {
        if (resolved == null) {
            resolved = defaultInstance;
        }
        return resolved;
    }

    /** Sets the message and returns the one it replaces. */
    public MessageType setValue(MessageType value) {
        MessageType previous = resolved;
        resolved = value;
        return previous;
    }
}
