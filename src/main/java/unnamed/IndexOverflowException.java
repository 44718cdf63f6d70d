/*
 * Unchecked exception whose message names the offending index and the string length, e.g. "index 3
 * of 8".
 */
package unnamed;

/**
 * Thrown when a string holds an unpaired surrogate, which UTF-8 cannot encode.
 */
public class IndexOverflowException extends IllegalArgumentException {
    public IndexOverflowException(int index, int length) {
        super("Unpaired surrogate at index " + index + " of " + length);
    }
}
