/*
 * Bean for one statement row, filled by StatementApi. Every value, amounts and balance included,
 * is kept as a String. Nothing here parses them or checks that credit and debit agree with the
 * balance.
 */
package unnamed;

/**
 * One wallet statement entry: what happened, the amount credited or debited and the balance after it.
 */
public class StatementEntry {

    public String description;
    /**
     * Credit and debit are separate strings; nothing here checks that only one is set.
     */
    public String credit;
    public String debit;
    public String balance;
    public String timestamp;
    public String tranId;

    public String getDescription() {
        return description;
    }

    public String getCredit() {
        return credit;
    }

    public String getDebit() {
        return debit;
    }

    public String getBalance() {
        return balance;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getTranId() {
        return tranId;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setCredit(String credit) {
        this.credit = credit;
    }

    public void setDebit(String debit) {
        this.debit = debit;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setTranId(String tranId) {
        this.tranId = tranId;
    }
}
