/*
 * One set-top-box plan offer: the plan and box names, a pack description, the amount and the
 * operator code, all strings.
 */
package unnamed;

/**
 * A set-top-box plan of a new DTH connection (element of AppData.dthPlans).
 */
public class DthPlan {
    /**
     * The fields are public and not final, so they can change after construction even though only
     * getters are offered.
     */
    public String planName, boxName, packDescription, amount, opCode;

    public DthPlan(String planName, String boxName, String packDescription, String amount, String opCode) {
        this.planName = planName;
        this.boxName = boxName;
        this.packDescription = packDescription;
        this.amount = amount;
        this.opCode = opCode;
    }

    public String getPlanName() {
        return planName;
    }

    public String getBoxName() {
        return boxName;
    }

    public String getPackDescription() {
        return packDescription;
    }

    public String getAmount() {
        return amount;
    }

    public String getOpCode() {
        return opCode;
    }
}
