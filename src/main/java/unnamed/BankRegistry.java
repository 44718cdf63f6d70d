/*
 * Static, process-wide slots for the transfer bank list and the customer's limits. Both stay null
 * until a loader assigns them.
 */
package unnamed;

import java.util.List;

/**
 * The money-transfer bank list (getbanks) and the Eko customer's transfer limits, as their loaders
 * publish them.
 */
public class BankRegistry {
    public static List<BankModel> banks;
    public static List<LimitInfo> limits;
}
