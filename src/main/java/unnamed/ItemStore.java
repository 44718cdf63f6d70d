package unnamed;

import java.util.Collections;
import java.util.List;

/**
 * Loads and saves a list of items under a key.
 */
public interface ItemStore {
  /** A store that keeps nothing and always loads an empty list. */
  static final ItemStore EMPTY = new ItemStore() {
    // Ignores the key and returns the immutable empty list.
    @Override public List<StoreItem> load(StoreKey imageInfo) {
      return Collections.emptyList();
    }

    // Discards the items, so a later load still returns nothing.
    @Override public void save(StoreKey imageInfo, List<StoreItem> items) {}
  };

  /**
   * Returns the items stored for {@code imageInfo}.
   */
  List<StoreItem> load(StoreKey imageInfo);

  /**
   * Stores {@code items} for {@code imageInfo}.
   */
  void save(StoreKey imageInfo, List<StoreItem> items);
}
