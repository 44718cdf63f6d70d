/*
 * Each call builds a new anonymous ConfigSource that adds nothing of its own.
 */
package unnamed;

public final class ConfigFactory {

    /** A new, empty configuration source. */
    public static ConfigSource create() {
        return new ConfigSource() {
        };
    }
}
