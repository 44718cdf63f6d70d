/*
 * Holds one iPay bank entry as strings set field by field; flags such as impsEnabled, aepsEnabled
 * and isDown are kept as raw text, not booleans.
 */
package unnamed;

/**
 * One bank of the iPay bank list, as BankListLoader reads it.
 */
public class BankInfo {

    /**
     * The fields are public as well as settable; only bankName and branchIfsc have getters, so
     * other values are read through the fields.
     */
    public String id;
    public String bankName;
    public String impsEnabled;
    public String aepsEnabled;
    public String bankSortName;
    public String branchIfsc;
    public String ifscAlias;
    public String bankIin;
    public String isDown;

    public void setId(String id) {
        this.id = id;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public void setImpsEnabled(String impsEnabled) {
        this.impsEnabled = impsEnabled;
    }

    public void setAepsEnabled(String aepsEnabled) {
        this.aepsEnabled = aepsEnabled;
    }

    public void setBankSortName(String bankSortName) {
        this.bankSortName = bankSortName;
    }

    public String getBranchIfsc() {
        return branchIfsc;
    }

    public void setBranchIfsc(String branchIfsc) {
        this.branchIfsc = branchIfsc;
    }

    public void setIfscAlias(String ifscAlias) {
        this.ifscAlias = ifscAlias;
    }

    public void setBankIin(String bankIin) {
        this.bankIin = bankIin;
    }

    public void setIsDown(String isDown) {
        this.isDown = isDown;
    }
}
