/*
 * Two boolean getters with no defaults; each implementer decides both values.
 */
package unnamed;

/**
 * The two flags read by FeatureFlagProvider.
 */
public interface PrimaryFlags {
    boolean primaryValue();

    boolean secondaryValue();
}
