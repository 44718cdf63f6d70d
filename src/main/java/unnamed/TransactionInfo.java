/*
 * Holds app-wide static state: a DataStore, a list of queued items and customer details.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class TransactionInfo {

    public static DataStore store = new DataStore();
    public static List<QueuedItem> queued = new ArrayList<QueuedItem>();
    public static CustomerDetails customerDetails;

}
