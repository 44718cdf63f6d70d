/*
 * Holds one payment mode's id and name through plain setters and getters; the name is read with
 * getName but set with setPaymentMode.
 */
package unnamed;

/**
 * A payment mode (cash, NEFT …): its id is sent as paymentmodeid, its name is shown. Kept in the
 * session as JSON.
 */
public class ModeItem {
    private String id;
    private String paymentMode;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return paymentMode;
    }

    public void setPaymentMode(String paymentMode) {
        this.paymentMode = paymentMode;
    }
}
