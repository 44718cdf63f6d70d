package unnamed;

/**
 * A value sent to the server and the label shown for it.
 */
public class ListItem {
    private final String value;
    private final String label;

    public ListItem(String value, String label) {
        this.value = value;
        this.label = label;
    }

    public String getValue() {
        return value;
    }

    public String getLabel() {
        return label;
    }
}
