package unnamed;

/**
 * The extension fields of a message.
 */
public final class FieldSet<T> {

    /** Describes one extension field. */
    public interface FieldDescriptorLite<T> {
    }
}
