/*
 * Mutable record of eight optional text attributes layered on BaseEntity; each one can be reached
 * as a public field or through a plain getter and setter pair.
 */
package unnamed;

public class BaseRecord extends BaseEntity {

    /**
     * No field is initialised or validated. Each starts as null and accepts any string, empty or
     * null included, and each getter returns exactly what was last stored.
     */
    public String name;
    public String label;
    public String value;
    public String description;
    public String url;
    public String code;
    public String key;
    public String icon;

    public String getName() {
        return this.name;
    }

    public String getCode() {
        return this.code;
    }

    public String getValue() {
        return this.value;
    }

    public String getLabel() {
        return this.label;
    }

    public String getDescription() {
        return this.description;
    }

    public String getUrl() {
        return this.url;
    }

    public String getIcon() {
        return this.icon;
    }

    public String getKey() {
        return this.key;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
