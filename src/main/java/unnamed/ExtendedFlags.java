/*
 * The three boolean flags that callers read. DefaultExtendedFlags returns false for all of them.
 */
package unnamed;

/**
 * The three flags read by ExtendedFlagProvider.
 */
public interface ExtendedFlags {
    boolean primaryValue();

    boolean secondaryValue();

    boolean tertiaryValue();
}
