/*
 * Keeps a concurrent per-class registry of default instances and gives each new message the shared
 * empty unknown-field set; subclasses implement dynamicMethod to answer each MethodToInvoke.
 * Builder and DefaultInstanceBasedParser both start from a default instance, and Builder gets its
 * working object by asking that default for NEW_MUTABLE_INSTANCE, so a default instance must exist
 * before building.
 */
package unnamed;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Base of generated lite messages; each message answers the MethodToInvoke requests in
 * dynamicMethod.
 */
public abstract class GeneratedMessageLite<M extends GeneratedMessageLite<M, B>, B extends GeneratedMessageLite.Builder<M, B>> {
    /**
     * A concurrent map, so classes can register from several threads; a second registration for
     * the same class replaces the first.
     */
    public static final Map<Class<?>, GeneratedMessageLite<?, ?>> defaultInstanceMap = new ConcurrentHashMap<Class<?>, GeneratedMessageLite<?, ?>>();

    /**
     * Every message starts with the shared default unknown-field set rather than one of its own.
     */
    public UnknownFieldSetLite unknownFields = UnknownFieldSetLite.getDefaultInstance();

    public GeneratedMessageLite() {
    }

    public abstract Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1);

    /** The message info: the default instance, the info string and the field names. */
    public static Object newMessageInfo(Object defaultInstance, String info, Object[] objects) {
        // Only packs the three arguments into an array in this order: default instance, info
        // string, field names.
        return new Object[] {defaultInstance, info, objects};
    }

    public static <T extends GeneratedMessageLite<?, ?>> void registerDefaultInstance(Class<T> clazz, T defaultInstance) {
        defaultInstanceMap.put(clazz, defaultInstance);
    }

    public enum MethodToInvoke {
        GET_MEMOIZED_IS_INITIALIZED,
        SET_MEMOIZED_IS_INITIALIZED,
        BUILD_MESSAGE_INFO,
        NEW_MUTABLE_INSTANCE,
        NEW_BUILDER,
        GET_DEFAULT_INSTANCE,
        GET_PARSER
    }

    /** Builds a message on a mutable instance made from the default instance. */
    public abstract static class Builder<M extends GeneratedMessageLite<M, B>, B extends Builder<M, B>> {
        public final M defaultInstance;
        public M instance;

        @SuppressWarnings("unchecked")
        public Builder(M defaultInstance) {
            this.defaultInstance = defaultInstance;
            // The builder edits a fresh mutable instance and leaves defaultInstance untouched; if
            // dynamicMethod returned null, instance would be null.
            this.instance = (M) defaultInstance.dynamicMethod(MethodToInvoke.NEW_MUTABLE_INSTANCE, null, null);
        }
    }

    /** A parser that starts from the default instance of its message. */
    public static class DefaultInstanceBasedParser<T extends GeneratedMessageLite<T, ?>> implements Parser<T> {
        public final T defaultInstance;

        public DefaultInstanceBasedParser(T defaultInstance) {
            this.defaultInstance = defaultInstance;
        }
    }
}
