/*
 * Throws NullPointerException on null, and otherwise returns the argument for inline use.
 */
package unnamed;

public final class Checks {

    public static <T> T checkNotNull(T obj) {
        if (obj == null) {
            throw new NullPointerException();
        }
        return obj;
    }
}
