/*
 * Mutable record for one transaction row with nine text fields that start as empty strings, so a
 * getter returns "" until its setter runs. TransactionLoader fills each field from a reply key,
 * for example mn into mobileNumber, amt into amount, reqid into requestId and tranid into
 * transactionId, all held as strings even when the value is numeric. A setter given null stores
 * null, so the empty default no longer holds.
 */
package unnamed;

/**
 *  Model class for a report entry.
 */
public class ReportData extends BaseEntity {

    public String providerName ="";

    public String timestamp = "";

    public String amount = "";

    public String opTranId = "";

    public String mobileNumber = "";

    public String status = "";

    public String transactionId = "";

    public String requestId = "";

    /**
     * Holds the text of the reply's isrefundprocessed value rather than a boolean.
     */
    public String refundProcessed = "";

    public String getProviderName() {
        return providerName;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public String getAmount() {
        return amount;
    }

    public String getOpTranId() {
        return opTranId;
    }

    public String getRequestId() {
        return requestId;
    }

    public String getStatus() {
        return status;
    }

    public String getRefundProcessed() {
        return refundProcessed;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public void setProviderName(String providerName) {
        this.providerName = providerName;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setOpTranId(String opTranId) {
        this.opTranId = opTranId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setRefundProcessed(String refundProcessed) {
        this.refundProcessed = refundProcessed;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }
}
