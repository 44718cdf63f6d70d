/*
 * Holds app-wide lists in public static fields that any code can read or replace; the static block
 * fills listeners and pending with empty lists.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class BankStore {
    public static StoreData defaultStore = new StoreData();
    public static List<ServiceGroup2> hooks = new ArrayList<>();
    /**
     * Not assigned in this class, so it stays null until other code sets it; transactions is the
     * same.
     */
    public static List<StoreItem> items;
    public static List<BankInfo> listeners;
    public static List<PaymentResponse> pending;
    public static List<TransactionRecord> transactions;

    static {
        new ArrayList<>();
        listeners = new ArrayList<>();
        pending = new ArrayList<>();
    }
}
