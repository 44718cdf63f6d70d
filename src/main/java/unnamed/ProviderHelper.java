/*
 * Static entry point that returns the ConfigSource built by ConfigFactory.create().
 */
package unnamed;

public final class ProviderHelper {

    public static ConfigSource provide() {
        return ConfigFactory.create();
    }

}
