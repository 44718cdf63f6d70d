/*
 * Holds one parsed reply as raw strings. Status, code and balance are kept as given, and nothing
 * is converted, defaulted or validated, so callers compare and parse them themselves.
 * transactionId can only be set, and its value comes out only through toString.
 */
package unnamed;

/**
 * Parsed reply of a recharge or transfer request.
 */
public class TransactionResponse {
    /**
     * Every field starts null, and nothing here gives it a default.
     */
    private String status;
    private String statusText;
    private String title;
    private String code;
    private String message;
    private String details;
    private String data;
    private String balance;
    private String transactionId;
    private String refNo;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatusText() {
        return statusText;
    }

    public void setStatusText(String statusText) {
        this.statusText = statusText;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getDetails() {
        return details;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public String getRefNo() {
        return refNo;
    }

    public void setRefNo(String refNo) {
        this.refNo = refNo;
    }

    /**
     * Only status, message, balance, transactionId, refNo and data appear, so a line logged from
     * this leaves out statusText, title, code and details. Null fields print as the word null.
     */
    @Override
    public String toString() {
        return "TransactionResponse{status=" + status + ", message=" + message + ", balance=" + balance
                + ", transactionId=" + transactionId + ", refNo=" + refNo + ", data=" + data + "}";
    }
}
