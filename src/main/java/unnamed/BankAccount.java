/*
 * Plain holder for one payee bank account, with a getter and setter for each field and no checks.
 */
package unnamed;

/**
 * One of the company's bank accounts that users pay into.
 */
public class BankAccount {
    /**
     * All fields start as null; BankListAdapter joins them into row text and filters on bank name,
     * account number and IFSC.
     */
    private String id, bankName, accountName, accountNumber, ifsc, branch;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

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

    public String getBranch() {
        return branch;
    }

    public void setBranch(String branch) {
        this.branch = branch;
    }
}
