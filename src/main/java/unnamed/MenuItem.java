package unnamed;

/**
 * An entry of the More menu: its id, icon-font glyph and title.
 */
public class MenuItem {
    private final int id;
    private final String icon;
    private final String title;

    public MenuItem(int id, String icon, String title) {
        this.id = id;
        this.icon = icon;
        this.title = title;
    }

    public int getId() {
        return id;
    }

    public String getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }
}
