/*
 * Record of one operator, built by OperatorApi for the session and AppData. Gson names the enabled
 * flag active, and isEnabled returns the text, so callers compare it with "true" rather than test
 * a boolean.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

/**
 * One operator of the operator list: display name, code, service category ("Electricity", "Gas"
 * ...) and the enabled flag, kept as the text "true"/"false".
 * The flag's wire name is "active".
 */
public class OperatorInfo {
    public String name;
    public String code;
    public String category;
    @SerializedName("active")
    public String enabled;

    public OperatorInfo(String name, String code, String category, String enabled) {
        this.name = name;
        this.code = code;
        this.category = category;
        this.enabled = enabled;
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    public String getCategory() {
        return category;
    }

    public String isEnabled() {
        return enabled;
    }
}
