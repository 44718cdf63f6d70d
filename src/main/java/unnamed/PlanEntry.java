/*
 * Carries six strings set once in the constructor and read through getters. The fields are public
 * and not final, so they can also be changed directly. All six parameters are strings, so callers
 * must keep the order category, active, code, message, status, token; the compiler cannot catch a
 * swap.
 */
package unnamed;

/**
 * One operator of the operator list as the gas grid reads it (AppData.plans): the operator's
 * name is its message and its icon URL its status, the way GasTypeFragment passes them on.
 */
public class PlanEntry {
    public String category, active, code, message, status, token;

    public PlanEntry(String category, String active, String code, String message, String status, String token) {
        this.category = category;
        this.active = active;
        this.code = code;
        this.message = message;
        this.status = status;
        this.token = token;
    }

    public String getCategory() {
        return category;
    }

    public String getActive() {
        return active;
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getStatus() {
        return status;
    }

    public String getToken() {
        return token;
    }
}
