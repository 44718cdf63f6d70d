package unnamed;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A lite message that builds its own message info.
 */
public abstract class LiteMessage {
    public static final Map<Class<?>, LiteMessage> defaultInstances = new ConcurrentHashMap<Class<?>, LiteMessage>();

    /** The default instance of a message class: one made with its no-argument constructor. */
    @SuppressWarnings("unchecked")
    public static <T extends LiteMessage> T getDefaultInstance(Class<T> clazz) {
        LiteMessage instance = defaultInstances.get(clazz);
        if (instance == null) {
            try {
                instance = clazz.getDeclaredConstructor().newInstance();
            } catch (Exception e) {
                throw new IllegalStateException("Unable to get default instance for: " + clazz.getName(), e);
            }
            defaultInstances.put(clazz, instance);
        }
        return (T) instance;
    }

    public abstract Object buildMessageInfo();

    public abstract Object dynamicMethod(MethodToInvoke method);

    public enum MethodToInvoke {
        NEW_MUTABLE_INSTANCE
    }
}
