/*
 * Read-only accessor for one flag's value. Implementations decide where that value comes from.
 */
package unnamed;

/**
 * One configuration flag.
 */
public interface ConfigFlag<T> {
    T get();
}
