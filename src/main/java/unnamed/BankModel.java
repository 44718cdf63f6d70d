/*
 * Holds one getbanks entry for BankListFetcher, set field by field, with getters only for name,
 * IFSC and bankId.
 */
package unnamed;

/**
 * One bank of the money-transfer bank list (getbanks), as BankListFetcher reads it.
 */
public class BankModel {

    /**
     * id and bankId are separate fields; bankCode and id can be set but have no getter.
     */
    public String id;
    public String bankName;
    public String ifsc;
    public String bankCode;
    public String bankId;

    public void setId(String id) {
        this.id = id;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getIfsc() {
        return ifsc;
    }

    public void setIfsc(String ifsc) {
        this.ifsc = ifsc;
    }

    public void setBankCode(String bankCode) {
        this.bankCode = bankCode;
    }

    public String getBankId() {
        return bankId;
    }

    public void setBankId(String bankId) {
        this.bankId = bankId;
    }
}
