package unnamed;

/**
 * The key items are stored under.
 */
public final class StoreKey {
}
