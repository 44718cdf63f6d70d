/*
 * Single-method lookup; the registry and Gson are passed in for building the adapter.
 */
package unnamed;

/**
 * Gives the adapter named by a field's JsonTypeAdapter annotation.
 */
public interface AnnotationAdapterFactory {
    JsonAdapter<?> getAdapter(ConstructorRegistry constructorRegistry, Gson gson, TypeToken<?> type, JsonTypeAdapter annotation);
}
