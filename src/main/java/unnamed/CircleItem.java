/*
 * Plain mutable holder filled through setters. Its public fields start null and nothing validates
 * what is set.
 */
package unnamed;

/**
 * A telecom circle of the plan browser (title shown, code sent).
 */
public class CircleItem {
    public String id, title, code;

    public void setId(String id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getTitle() {
        return title;
    }

    public String getCode() {
        return code;
    }
}
