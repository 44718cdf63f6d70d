package unnamed;

/**
 * Lists of message fields.
 */
public interface Listable {

    /** A list that can be made immutable. */
    interface Mutable<E> {
        boolean isMutable();

        void makeImmutable();
    }
}
