/*
 * Response and plan record: only code, status and message carry @Expose, so a Gson set to exclude
 * unannotated fields maps just those three, while the eight fields declared together below are
 * filled through setters or direct access.
 */
package unnamed;

import com.google.gson.annotations.Expose;

public class ServicePlan extends BaseEntity {
    @Expose
    public String code;
    @Expose
    public String status;
    @Expose
    public String message;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Takes a value but stores nothing; setTitle and setRemark do the same.
     */
    public void setDetails(String details) {
    }

    public void setTitle(String title) {
    }

    public void setRemark(String remark) {
    }

    /**
     * active, serviceType, token, sessionId and expiry have setters but no getters in this class,
     * so they can only be read through the public fields.
     */
    public String name, price, icon, active, serviceType, token, sessionId, expiry;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setActive(String active) {
        this.active = active;
    }

    public void setServiceType(String serviceType) {
        this.serviceType = serviceType;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setExpiry(String expiry) {
        this.expiry = expiry;
    }
}
