/*
 * Record holding a transaction id, status, date and amount as strings; there is no default in the
 * constructor, so each field is null until its setter runs.
 */
package unnamed;

public class OperatorItem2 extends BaseEntity {

    /**
     * The values are stored exactly as given, with no parsing or checks.
     */
    public String transactionId, status, date, amount;

    public OperatorItem2() {
    }

    public String getTransactionId() {
        return transactionId;
    }

    public String getStatus() {
        return status;
    }

    public String getDate() {
        return date;
    }

    public String getAmount() {
        return amount;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    // The value is ignored.
    public void setReserved(String reserved) {
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }
}
