/*
 * Plain holder for one recipient's account fields. The fields are public and nothing checks their
 * values. BeneficiaryAdapter shows and filters on nickname, number, IFSC and bank name. It also
 * sends beneCode and acType to the transfer screen.
 */
package unnamed;

/**
 * One beneficiary (recipient) of a money-transfer customer, as BeneficiaryRequestHandler reads it.
 */
public class Beneficiary {

    public String acNickname;
    /**
     * Passed to TransferActivity under ApiConfig.idParamKey as the identity of this recipient.
     */
    public String beneCode;
    public String acNumber;
    /**
     * Passed to TransferActivity under ApiConfig.isImpsScheduledKey.
     */
    public String acType;
    public String acIfsc;
    public String bankName;

    public String getAcNickname() {
        return acNickname;
    }

    public void setAcNickname(String acNickname) {
        this.acNickname = acNickname;
    }

    public String getBeneCode() {
        return beneCode;
    }

    public void setBeneCode(String beneCode) {
        this.beneCode = beneCode;
    }

    public String getAcNumber() {
        return acNumber;
    }

    public void setAcNumber(String acNumber) {
        this.acNumber = acNumber;
    }

    public String getAcType() {
        return acType;
    }

    public void setAcType(String acType) {
        this.acType = acType;
    }

    public String getAcIfsc() {
        return acIfsc;
    }

    public void setAcIfsc(String acIfsc) {
        this.acIfsc = acIfsc;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }
}
