package unnamed;

/**
 * The flag read by ConfigProvider2.
 */
public interface FeatureFlag extends EnabledCheck {
}
