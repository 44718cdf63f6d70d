/*
 * Guard helpers that throw at once on bad input and otherwise return the argument, so a check can
 * wrap a value inline. checkNotEmpty rejects null and "" but accepts whitespace such as " ".
 */
package unnamed;

public final class Preconditions {

    public static <T> T checkNotNull(T reference) {
        if (reference == null) {
            throw new NullPointerException("null reference");
        }
        return reference;
    }

    public static String checkNotEmpty(String string) {
        if (string == null || string.isEmpty()) {
            throw new IllegalArgumentException("Given String is empty or null");
        }
        return string;
    }

    public static void checkArgument(boolean expression) {
        if (!expression) {
            throw new IllegalArgumentException();
        }
    }
}
