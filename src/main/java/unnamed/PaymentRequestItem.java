/*
 * Holds one payment request row as plain strings. PaymentRequestListLoader.parse fills it field by
 * field through the setters, and the getters read it back. Nothing is parsed or checked, so amount
 * and timestamp stay text exactly as the server sent them.
 */
package unnamed;

/**
 * One payment request: who asked, how much, by which mode and bank, and its status.
 */
public class PaymentRequestItem {
    /**
     * Every field starts null. parse sets all ten before adding the item, because each getString
     * throws on a missing key, so a half-filled item never reaches the list.
     */
    private String id, username, name, amount, paymentMode, bank, type, paymentInfo, status, timestamp;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getPaymentMode() {
        return paymentMode;
    }

    public void setPaymentMode(String paymentMode) {
        this.paymentMode = paymentMode;
    }

    public String getBank() {
        return bank;
    }

    public void setBank(String bank) {
        this.bank = bank;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPaymentInfo() {
        return paymentInfo;
    }

    public void setPaymentInfo(String paymentInfo) {
        this.paymentInfo = paymentInfo;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
}
