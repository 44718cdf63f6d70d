package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide mutable state held in static fields; every caller shares the same lists and store
 * instances.
 */
public class TransactionInfo {

    public static ConfigProvider provider;
    public static DataStore store = new DataStore();
    public static List<PendingItem> pending = new ArrayList<PendingItem>();
    public static List<QueuedItem> queued = new ArrayList<QueuedItem>();
    public static Settings settings = new Settings();

}
