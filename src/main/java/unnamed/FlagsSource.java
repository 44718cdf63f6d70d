/*
 * Three boolean switches, each read with a no-argument call.
 */
package unnamed;

/**
 * Flags for configurable service limits.
 */
public interface FlagsSource {
    boolean compiled();

    boolean serviceConfigurableLimits();

    boolean clientConfigurableLimits();
}
