/*
 * Each field starts null and holds whatever list was last assigned. PlanDthFragment reads plans
 * once a fetch reports success.
 */
package unnamed;

import java.util.List;

/**
 * Lists shared by the plan screen and its fragments and adapters.
 */
public final class PlanCache {
    public static List<PlanItem> items;
    public static List<CircleItem> circles;
    public static List<OperatorItem2> operators;
    public static List<PlanItem> plans;
    public static List<PlanItem2> offers;
}
