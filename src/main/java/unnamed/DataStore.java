/*
 * Mutable holder for three reference strings of a beneficiary transaction. Each starts null until
 * its setter runs.
 */
package unnamed;

/**
 * Reference numbers of the last beneficiary transaction.
 */
public class DataStore {
    private String transactionRefNo;
    private String ackNo;
    private String beneficiaryCode;

    public String getTransactionRefNo() {
        return transactionRefNo;
    }

    public void setTransactionRefNo(String transactionRefNo) {
        this.transactionRefNo = transactionRefNo;
    }

    public void setAckNo(String ackNo) {
        this.ackNo = ackNo;
    }

    public String getBeneficiaryCode() {
        return beneficiaryCode;
    }

    public void setBeneficiaryCode(String beneficiaryCode) {
        this.beneficiaryCode = beneficiaryCode;
    }
}
