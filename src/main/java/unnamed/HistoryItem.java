/*
 * Mutable string holder for one history row, filled through setters and read through getters;
 * every field is null until it is set, and no value is parsed or checked.
 */
package unnamed;

/**
 * One row of a recharge or money-transfer history, as the server sends it.
 */
public class HistoryItem {

    /**
     * Amounts, balance and timestamp stay as the server's text, so nothing is rounded or
     * reformatted here.
     */
    public String summary;
    public String deduction;
    public String balance;
    public String status;
    public String timestamp;
    public String refundRequest;
    public String refundProcessed;
    public String tranId;

    public String getSummary() {
        return summary;
    }

    public String getDeduction() {
        return deduction;
    }

    public String getBalance() {
        return balance;
    }

    public String getStatus() {
        return status;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getTranId() {
        return tranId;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setDeduction(String deduction) {
        this.deduction = deduction;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setRefundRequest(String refundRequest) {
        this.refundRequest = refundRequest;
    }

    public void setRefundProcessed(String refundProcessed) {
        this.refundProcessed = refundProcessed;
    }

    public void setTranId(String tranId) {
        this.tranId = tranId;
    }
}
