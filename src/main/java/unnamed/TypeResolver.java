/*
 * Resolves a type variable to its actual type argument, found by the variable's position among the
 * class's type parameters.
 */
package unnamed;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;

public final class TypeResolver {

    /**
     * Replaces a type variable of {@code contextRawType} by its argument in {@code context}; any
     * other type is returned as given.
     */
    public static Type resolve(Type context, Class<?> contextRawType, Type toResolve) {
        // Only variables declared by contextRawType itself are resolved, and only when context
        // carries type arguments, so a raw Class context returns the variable unchanged. Example:
        // context List<String>, raw class List, variable E at index 0 gives String.
        if (toResolve instanceof TypeVariable && context instanceof ParameterizedType
                && ((TypeVariable<?>) toResolve).getGenericDeclaration() == contextRawType) {
            TypeVariable<?>[] variables = contextRawType.getTypeParameters();
            for (int i = 0; i < variables.length; i++) {
                if (variables[i].equals(toResolve)) {
                    return ((ParameterizedType) context).getActualTypeArguments()[i];
                }
            }
        }
        return toResolve;
    }
}
