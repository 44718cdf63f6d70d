/*
 * Callback handed one ListItem, carrying its value and its label together.
 */
package unnamed;

public interface ListItemListener {
    void onListItem(ListItem item);
}
