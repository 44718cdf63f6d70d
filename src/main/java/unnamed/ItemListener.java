package unnamed;

/**
 * Tells the host screen which list item was chosen.
 */
public interface ItemListener<T> {
    void onItemSelected(T item);
}
