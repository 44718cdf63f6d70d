package unnamed;

import com.google.gson.annotations.Expose;

public class Notice extends BaseEntity {

    @Expose
    public String name;

    @Expose
    public String description;

    /**
     * A no-arg constructor lets Gson create instances reflectively.
     */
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

    /**
     * A login notice's text and its type ("0" to "3", the colour the marquee shows it in).
     */
    @Expose
    public String message;

    /**
     * Kept as a string, so comparisons are on text, not numbers.
     */
    @Expose
    public String type;

    public String getMessage() {
        return message;
    }

    public String getType() {
        return type;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setType(String type) {
        this.type = type;
    }
}
