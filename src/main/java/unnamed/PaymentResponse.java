/*
 * Plain data holder for a payment reply, with seven string fields exposed through getters and
 * setters. Two setters take a value and drop it, so binding code that calls them stores nothing.
 */
package unnamed;

public class PaymentResponse {

    public String status;
    public String label;
    public String message;
    public String token;
    public String code;
    public String title;
    /**
     * Every field starts null until its setter runs.
     */
    public String orderId;

    public String getToken() {
        return token;
    }

    public String getCode() {
        return code;
    }

    public String getLabel() {
        return label;
    }

    public String getMessage() {
        return message;
    }

    public String getStatus() {
        return status;
    }

    public String getTitle() {
        return title;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Neither method has a backing field; the argument is discarded.
     */
    public void setIgnoredValue(String value) {}

    public void setDiscardedValue(String value) {}

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }
}
