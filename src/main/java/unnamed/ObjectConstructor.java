/*
 * Single-method factory, so callers can create a T without knowing its constructor.
 */
package unnamed;

/**
 * Creates a new instance of T.
 */
public interface ObjectConstructor<T> {
    T construct();
}
