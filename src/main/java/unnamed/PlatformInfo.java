/*
 * Reports two platform features: Unsafe is present when its class loads, and unaligned access is
 * always false.
 */
package unnamed;

public final class PlatformInfo {

    public static boolean isUnsafeAvailable() {
        // Catching Throwable turns any load failure, not just a missing class, into false.
        try {
            Class.forName("sun.misc.Unsafe");
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    /** Unaligned memory access is never used here. */
    public static boolean hasUnalignedAccess() {
        return false;
    }
}
