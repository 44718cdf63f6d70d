/*
 * Pairs a reflective Type with the Class it erases to; the constructor computes that class once
 * through rawTypeOf.
 */
package unnamed;

import java.lang.reflect.GenericArrayType;
import java.lang.reflect.Array;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * A type together with its raw class.
 */
public class TypeToken<T> {
    public final Class<? super T> rawType;
    public final Type type;

    @SuppressWarnings("unchecked")
    public TypeToken(Type type) {
        this.type = type;
        this.rawType = (Class<? super T>) rawTypeOf(type);
    }

    /**
     * A Class gives itself, and a parameterized type gives its raw class. A generic array gives an
     * array class of its component's raw class, so List<String>[] gives List[].class. Type
     * variables, wildcards and anything else fall through to Object.
     */
    public static Class<?> rawTypeOf(Type type) {
        if (type instanceof Class) {
            return (Class<?>) type;
        }
        if (type instanceof ParameterizedType) {
            return rawTypeOf(((ParameterizedType) type).getRawType());
        }
        if (type instanceof GenericArrayType) {
            return Array.newInstance(rawTypeOf(((GenericArrayType) type).getGenericComponentType()), 0).getClass();
        }
        return Object.class;
    }

    public final Class<? super T> getRawType() {
        return rawType;
    }

    public final Type getType() {
        return type;
    }

    public static TypeToken<?> get(Type type) {
        return new TypeToken<Object>(type);
    }
}
