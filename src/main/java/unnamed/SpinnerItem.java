/*
 * Immutable pair of display text and an int icon resource id.
 */
package unnamed;

/**
 * A spinner entry: its text and icon drawable.
 */
public class SpinnerItem {
    private final String label;
    private final int icon;

    public SpinnerItem(String label, int icon) {
        this.label = label;
        this.icon = icon;
    }

    public String getLabel() {
        return label;
    }

    /**
     * Returns the same text as getLabel.
     */
    public String getTitle() {
        return label;
    }

    public int getIcon() {
        return icon;
    }
}
