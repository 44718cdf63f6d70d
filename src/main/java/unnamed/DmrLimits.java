/*
 * Limit record of one money-transfer channel: its name, minimum and maximum amounts, and two
 * messages, all kept as strings. Amounts are not parsed here, so callers must convert and compare
 * them.
 */
package unnamed;

/**
 * Minimum and maximum amount of one money-transfer channel with its messages, from the settings
 * reply (spaisadmr, rbldmr, ipaydmr).
 */
public class DmrLimits {
    public String name;
    public String minAmount;
    public String maxAmount;
    public String displayMessage;
    public String validationMessage;

    public void setName(String name) {
        this.name = name;
    }

    public String getMinAmount() {
        return minAmount;
    }

    public void setMinAmount(String minAmount) {
        this.minAmount = minAmount;
    }

    public String getMaxAmount() {
        return maxAmount;
    }

    public void setMaxAmount(String maxAmount) {
        this.maxAmount = maxAmount;
    }

    /**
     * Returns displayMessage. The setter names and getter names differ, so callers must use
     * setDisplayMessage to fill this value.
     */
    public String getMinAmountError() {
        return displayMessage;
    }

    public void setDisplayMessage(String displayMessage) {
        this.displayMessage = displayMessage;
    }

    /**
     * Returns validationMessage, which is filled through setValidationMessage.
     */
    public String getMaxAmountError() {
        return validationMessage;
    }

    public void setValidationMessage(String validationMessage) {
        this.validationMessage = validationMessage;
    }
}
