/*
 * Holds one bill's details as Gson-mapped strings. Each field is bound to a JSON key by
 * @SerializedName and marked @Expose, so it is included when Gson is set to honour @Expose.
 * Amounts, dates and yes/no flags all stay as raw strings, and nothing is parsed or checked. The
 * getters and setters read and write the public fields directly.
 */
package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BillDetails extends BaseEntity{

    /**
     * The first four JSON keys are all lowercase (billperiod, billdate, billnumber, customername)
     * while the Java names are camel case, so mapping these fields depends on the annotations.
     */
    @SerializedName("billperiod")
    @Expose
    public String billPeriod;

    @SerializedName("billdate")
    @Expose
    public String billDate;

    @SerializedName("billnumber")
    @Expose
    public String billNumber;

    @SerializedName("customername")
    @Expose
    public String customerName;

    /**
     * From here on the JSON keys match the field names exactly, but the annotations still fix the
     * keys if a field is renamed.
     */
    @SerializedName("maxBillAmount")
    @Expose
    public String maxBillAmount;

    /**
     * acceptPartPay and acceptPayment keep the flag text exactly as received rather than as a
     * boolean.
     */
    @SerializedName("acceptPartPay")
    @Expose
    public String acceptPartPay;

    @SerializedName("acceptPayment")
    @Expose
    public String acceptPayment;

    @SerializedName("statusMessage")
    @Expose
    public String statusMessage;

    @SerializedName("billAmount")
    @Expose
    public String billAmount;

    @SerializedName("dueDate")
    @Expose
    public String dueDate;

    public String getAcceptPartPay() {
        return acceptPartPay;
    }

    public String getAcceptPayment() {
        return acceptPayment;
    }

    public String getBillAmount() {
        return billAmount;
    }

    public String getBillDate() {
        return billDate;
    }

    public String getBillNumber() {
        return billNumber;
    }

    public String getBillPeriod() {
        return billPeriod;
    }

    public String getCustomerName() {
        return customerName;
    }

    public String getDueDate() {
        return dueDate;
    }

    public String getMaxBillAmount() {
        return maxBillAmount;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    public void setAcceptPartPay(String acceptPartPay) {
        this.acceptPartPay = acceptPartPay;
    }

    public void setAcceptPayment(String acceptPayment) {
        this.acceptPayment = acceptPayment;
    }

    public void setBillAmount(String billAmount) {
        this.billAmount = billAmount;
    }

    public void setBillDate(String billDate) {
        this.billDate = billDate;
    }

    public void setBillNumber(String billNumber) {
        this.billNumber = billNumber;
    }

    public void setBillPeriod(String billPeriod) {
        this.billPeriod = billPeriod;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public void setDueDate(String dueDate) {
        this.dueDate = dueDate;
    }

    public void setMaxBillAmount(String maxBillAmount) {
        this.maxBillAmount = maxBillAmount;
    }

    public void setStatusMessage(String statusMessage) {
        this.statusMessage = statusMessage;
    }
}
