/*
 * Plain holder of three strings, set once by the constructor and read through getters; the fields
 * are public, so they can also be assigned directly.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

/**
 * One choice of an operator's dropdown field: the name shown and the value sent.
 * Wire names as in the operators reply.
 */
public class FieldOption {
    /**
     * The JSON key is operatorcode, so the annotation maps it onto this camel-case field; name and
     * value use their field names as keys.
     */
    @SerializedName("operatorcode")
    public String operatorCode;
    public String name;
    public String value;

    public FieldOption(String operatorCode, String name, String value) {
        this.operatorCode = operatorCode;
        this.name = name;
        this.value = value;
    }

    public String getOperatorCode() {
        return operatorCode;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
