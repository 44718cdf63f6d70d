package unnamed;

import java.util.List;

/**
 * Lists loaded from the server and shared between screens. Every list is null until its loader
 * fills it.
 */
public final class AppData {
    public static List<ListItem> roleList;
    public static List<ListItem> packageList;
    public static List<MenuItem> menuItems;
}
