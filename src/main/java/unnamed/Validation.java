/*
 * A null check that returns its argument, so it can wrap an expression inline; the exception
 * message is the given name.
 */
package unnamed;

public final class Validation {

    public static <T> T checkNotNull(T obj, String name) {
        if (obj == null) {
            throw new NullPointerException(name);
        }
        return obj;
    }
}
