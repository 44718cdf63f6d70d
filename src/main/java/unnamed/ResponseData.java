/*
 * Plain holder for one statement row. Every value is kept as a String, and nothing here parses or
 * checks it, so the caller converts amount or timestamp when it needs numbers or dates. The fields
 * are public, and the getters and setters read and write them directly.
 */
package unnamed;

/**
 * One row of a fund transfer or fund received statement: the other user, the amount and the wallet moved.
 */
public class ResponseData {

    public String username;
    public String name;
    /**
     * A string, not a number; no check is made that it parses.
     */
    public String amount;
    public String type;
    public String remark;
    public String timestamp;
    /**
     * Set through setTranId; nothing here checks that it is unique.
     */
    public String tranId;

    public String getUsername() {
        return username;
    }

    public String getName() {
        return name;
    }

    public String getAmount() {
        return amount;
    }

    public String getType() {
        return type;
    }

    public String getRemark() {
        return remark;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getTranId() {
        return tranId;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setTranId(String tranId) {
        this.tranId = tranId;
    }
}
