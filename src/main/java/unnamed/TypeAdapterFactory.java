package unnamed;

/**
 * Creates an adapter for a type, or returns null when it does not handle that type.
 */
public interface TypeAdapterFactory {
    <T> JsonAdapter<T> create(Gson gson, TypeToken<T> type);
}
