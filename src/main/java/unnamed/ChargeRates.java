/*
 * Data holder for a name and eight rate values kept as strings; the constructor sets every rate to
 * "0.0" and the name to "", so a getter returns null only if a setter was given null. The getters
 * return the stored text as is, without parsing it into numbers.
 */
package unnamed;

public class ChargeRates extends BaseEntity {

    /**
     * The fields are declared out of numeric order, but each getter and setter pair maps to the
     * field of the same name, so the declaration order has no effect.
     */
    public String rateOne, rateFour, rateThree, rateEight, rateFive, rateTwo, rateSix, rateSeven, name;

    /**
     * The defaults give an entry with no rates set a readable "0.0" for every rate instead of
     * null.
     */
    public ChargeRates() {

        name = "";
        rateTwo = "0.0";
        rateOne = "0.0";
        rateThree= "0.0";
        rateFour = "0.0";
        rateFive = "0.0";
        rateSix = "0.0";
        rateSeven = "0.0";
        rateEight = "0.0";
    }

    public String getRateOne() {
        return rateOne;
    }

    public String getRateFour() {
        return rateFour;
    }

    public String getRateThree() {
        return rateThree;
    }

    public String getRateEight() {
        return rateEight;
    }

    public String getRateFive() {
        return rateFive;
    }

    public String getRateTwo() {
        return rateTwo;
    }

    public String getRateSix() {
        return rateSix;
    }

    public String getRateSeven() {
        return rateSeven;
    }

    public String getName() {
        return name;
    }

    /**
     * Setters store whatever text they are given; a later setter call overwrites the "0.0" default
     * with no validation.
     */
    public void setRateOne(String rateOne) {
        this.rateOne = rateOne;
    }

    public void setRateFour(String rateFour) {
        this.rateFour = rateFour;
    }

    public void setRateThree(String rateThree) {
        this.rateThree = rateThree;
    }

    public void setRateEight(String rateEight) {
        this.rateEight = rateEight;
    }

    public void setRateFive(String rateFive) {
        this.rateFive = rateFive;
    }

    // The value is ignored.
    public void setReserved1(String reserved) {
    }

    // The value is ignored.
    public void setReserved2(String reserved) {
    }

    public void setRateTwo(String rateTwo) {
        this.rateTwo = rateTwo;
    }

    // The value is ignored.
    public void setReserved3(String reserved) {
    }

    public void setRateSix(String rateSix) {
        this.rateSix = rateSix;
    }

    public void setRateSeven(String rateSeven) {
        this.rateSeven = rateSeven;
    }

    public void setName(String name) {
        this.name = name;
    }
}
