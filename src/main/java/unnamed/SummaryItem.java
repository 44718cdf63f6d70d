/*
 * Plain mutable holder for one summary entry: title and subtitle text, selected and enabled flags,
 * a count and a list of Slab entries, each reached through a getter and setter pair.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class SummaryItem {
    public String title, subtitle;
    public boolean selected, enabled;
    public int count;
    /**
     * Starts as an empty list, so getItems returns non-null until setItems stores another list,
     * which may be null.
     */
    public List<Slab> items = new ArrayList<>();

    public String getSubtitle() {
        return subtitle;
    }

    public String getTitle() {
        return title;
    }

    public List<Slab> getItems() {
        return items;
    }

    public int getCount() {
        return count;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSubtitle(String subTitle) {
        this.subtitle = subTitle;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setPlaceholder(int placeholder) {
        // The value is not stored.
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setItems(List<Slab> items) {
        this.items = items;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
