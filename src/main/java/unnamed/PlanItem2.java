/*
 * Plain holder, extending BaseEntity, for a plan's type, price, name and description strings, each
 * null until its setter runs. setNote takes a value but stores nothing.
 */
package unnamed;

public class PlanItem2 extends BaseEntity {

    public String type = null;

    public String price = null;

    public String name = null;

    public String description = null;

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getPrice() {
        return price;
    }

    public String getType() {
        return type;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setNote(String note) {
    }

    public void setType(String type) {
        this.type = type;
    }
}
