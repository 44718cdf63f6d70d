package unnamed;

/**
 * Looks up classes: whether a class is registered, and the MessageInfo for it.
 */
public interface TypeRegistry {
    boolean isRegistered(Class<?> cls);

    MessageInfo getAdapter(Class<?> cls);
}
