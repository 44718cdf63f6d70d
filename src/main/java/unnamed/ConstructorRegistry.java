package unnamed;

/**
 * Supplies the constructor used to create instances of a type.
 */
public interface ConstructorRegistry {
    <T> ObjectConstructor<T> get(TypeToken<T> typeToken);
}
