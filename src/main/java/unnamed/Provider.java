/*
 * A generic single-method supplier; Providers builds fixed, null-checked and memoizing ones.
 */
package unnamed;

/**
 * Supplies a value.
 */
public interface Provider<T> {
    T get();
}
