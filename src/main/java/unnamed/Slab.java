/*
 * Bean for one commission slab, with integer bounds and a commission kept as a string.
 */
package unnamed;

/**
 * One commission slab of a provider: the amount range and the commission paid in it.
 */
public class Slab {
    public int min, max;
    /**
     * Says how commission is to be read; commission itself is never parsed here.
     */
    public boolean percent;
    public String commission;

    public int getMin() {
        return min;
    }

    public int getMax() {
        return max;
    }

    public boolean isPercent() {
        return percent;
    }

    public String getCommission() {
        return commission;
    }

    public void setMin(int min) {
        this.min = min;
    }

    public void setMax(int max) {
        this.max = max;
    }

    public void setPercent(boolean percent) {
        this.percent = percent;
    }

    public void setCommission(String commission) {
        this.commission = commission;
    }
}
