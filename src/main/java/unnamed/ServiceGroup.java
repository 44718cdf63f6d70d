/*
 * Plain holder for a named, typed group of SummaryItems with a separate count. count is set on its
 * own and is not derived from items.size(). items starts as an empty list, so getItems returns
 * non-null unless setItems was given null.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class ServiceGroup {

    public String name;

    public String type;

    public int count;

    public List<SummaryItem> items = new ArrayList<>() ;

    public List<SummaryItem> getItems() {
        return items;
    }

    public String getName() {
        return name;
    }

    public int getCount() {
        return count;
    }

    public String getType() {
        return type;
    }

    public void setItems(List<SummaryItem> items) {
        this.items = items;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setType(String type) {
        this.type = type;
    }
}
