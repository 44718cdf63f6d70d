/*
 * Holds a single message string.
 */
package unnamed;

/**
 * A message held for the money-transfer screens (BankStore.defaultStore).
 */
public class StoreData {
    public String message;

    public String getMessage() {
        return message;
    }
}
