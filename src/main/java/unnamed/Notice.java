package unnamed;

public class Notice extends BaseEntity {

    @Expose
    public String name;

    @Expose
    public String description;

    public Notice() {
    }


    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDescription(String description) {
        this.description = description;
    }



}
