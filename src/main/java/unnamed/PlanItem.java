/*
 * Carries one plan in one of two shapes, chosen by constructor. The five-argument form fills rs,
 * desc, validity, lastUpdate and type, and leaves the period prices and plan name null. The
 * eight-argument form fills the four period prices, desc, planName, lastUpdate and type, and
 * leaves validity null. PlanAdapter tells the shapes apart by whether getOneMonth is null.
 */
package unnamed;

/**
 * One plan of the plan lists: a mobile plan (price, description, validity) or a DTH plan (prices for
 * 1, 3, 6 and 12 months). The type is the tab it is listed under.
 */
public class PlanItem {
    public String rs, desc, validity, lastUpdate, type;
    public String oneMonth, threeMonths, sixMonths, oneYear, planName;

    public PlanItem(String rs, String desc, String validity, String lastUpdate, String type) {
        this.rs = rs;
        this.desc = desc;
        this.validity = validity;
        this.lastUpdate = lastUpdate;
        this.type = type;
    }

    public PlanItem(String oneMonth, String threeMonths, String sixMonths, String oneYear, String desc,
                    String planName, String lastUpdate, String type) {
        // rs mirrors the one-month price, so code that reads only getRs still gets an amount for a
        // DTH plan.
        this.rs = oneMonth;
        this.oneMonth = oneMonth;
        this.threeMonths = threeMonths;
        this.sixMonths = sixMonths;
        this.oneYear = oneYear;
        this.desc = desc;
        this.planName = planName;
        this.lastUpdate = lastUpdate;
        this.type = type;
    }

    public String getRs() {
        return rs;
    }

    public String getDesc() {
        return desc;
    }

    public String getValidity() {
        return validity;
    }

    public String getType() {
        return type;
    }

    public String getOneMonth() {
        return oneMonth;
    }

    public String getThreeMonths() {
        return threeMonths;
    }

    public String getSixMonths() {
        return sixMonths;
    }

    public String getOneYear() {
        return oneYear;
    }

    public String getPlanName() {
        return planName;
    }
}
