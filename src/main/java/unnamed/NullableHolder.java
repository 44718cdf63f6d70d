/*
 * Declares one logging method that takes three strings.
 */
package unnamed;

public interface NullableHolder {
    void log(String a, String b, String c);
}
