package unnamed;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/** Utility relating to primitive and wrapper classes. */
public final class PrimitiveWrappers {
    /**
     * Maps each primitive class, including void, to its wrapper class. It is read-only after
     * static initialisation.
     */
    public static final Map<Class<?>, Class<?>> WRAPPERS;

    /** Returns true if {@code type} represents a primitive class or void. */
    public static boolean isPrimitive(Type type) {
        // A wrapper class such as Integer.class is not a key, so it gives false.
        return WRAPPERS.containsKey(type);
    }

    /** Returns the wrapper class for a primitive class. No-op if {@code type} is not primitive. */
    public static <T> Class<T> wrap(Class<T> type) {
        Checks.checkNotNull(type);
        
        @SuppressWarnings({"unchecked"})
        Class<T> wrapped = (Class<T>) WRAPPERS.get(type);
        // Classes that are not primitive, including wrapper classes, are returned unchanged.
        return (wrapped != null) ? wrapped : type;
    }
    
    static { // Populate primitive class <-> wrapper mappings.
        Map<Class<?>, Class<?>> primToWrap = new HashMap<Class<?>, Class<?>>(16);
        Map<Class<?>, Class<?>> wrapToPrim = new HashMap<Class<?>, Class<?>>(16);
        
        add(primToWrap, wrapToPrim, boolean.class, Boolean.class);
        add(primToWrap, wrapToPrim, byte.class, Byte.class);
        add(primToWrap, wrapToPrim, char.class, Character.class);
        add(primToWrap, wrapToPrim, double.class, Double.class);
        add(primToWrap, wrapToPrim, float.class, Float.class);
        add(primToWrap, wrapToPrim, int.class, Integer.class);
        add(primToWrap, wrapToPrim, long.class, Long.class);
        add(primToWrap, wrapToPrim, short.class, Short.class);
        add(primToWrap, wrapToPrim, void.class, Void.class);
        
        WRAPPERS = Collections.unmodifiableMap(primToWrap);
        // Only primToWrap is published. The reverse map is filled but never kept.
        Collections.unmodifiableMap(wrapToPrim); // This map isn't used.
    }

    /**
     * Puts the pair into both maps, so each map is the inverse of the other.
     */
    public static void add(
        Map<Class<?>, Class<?>> forward, 
        Map<Class<?>, Class<?>> backward,
        Class<?> key, 
        Class<?> value
    ) {
        forward.put(key, value);
        backward.put(value, key);
    }
}
