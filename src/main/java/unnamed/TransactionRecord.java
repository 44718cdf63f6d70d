/*
 * Holds one transfer as plain public String fields. Values are stored exactly as set, so amounts
 * and timestamps are never parsed or checked here. opTxnId and ipayId have setters but no getters,
 * and like every other field they stay readable through the public field.
 */
package unnamed;

/**
 * One iPay transfer of the remitter's history, as TransactionHistoryLoader2 reads it.
 */
public class TransactionRecord {

    /**
     * Public and null until set, so code can read or write it directly and bypass the accessors.
     */
    public String accountNumber;
    public String ifsc;
    public String bankName;
    public String opTxnId;
    public String status;
    public String amount;
    public String timestamp;
    public String tranId;
    public String ipayId;

    public String getAccountNumber() {
        return accountNumber;
    }

    public void setAccountNumber(String accountNumber) {
        this.accountNumber = accountNumber;
    }

    public String getIfsc() {
        return ifsc;
    }

    public void setIfsc(String ifsc) {
        this.ifsc = ifsc;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public void setOpTxnId(String opTxnId) {
        this.opTxnId = opTxnId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getTranId() {
        return tranId;
    }

    public void setTranId(String tranId) {
        this.tranId = tranId;
    }

    public void setIpayId(String ipayId) {
        this.ipayId = ipayId;
    }
}
