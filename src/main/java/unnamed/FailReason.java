package unnamed;

/**
 * Why loading an image failed.
 */
public final class FailReason {
}
