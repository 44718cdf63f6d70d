/*
 * A single callback. PlanAdapter passes the amount, its list type, and the row position as text in
 * extra.
 */
package unnamed;

/**
 * Receives the amount of a plan or offer chosen on the plan screen (ApiConfig.planHolder for the
 * prepaid screen, ApiConfig.secondaryPlanHolder for the DTH screen).
 */
public interface PlanHolder {
    void onPlanSelected(String amount, String type, String extra);
}
