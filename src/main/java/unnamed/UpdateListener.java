/*
 * Declares one callback that takes three unnamed String arguments.
 */
package unnamed;

/**
 * Told after a payment request was sent, so the list of the user's requests can reload.
 */
public interface UpdateListener {
    void update(String a, String b, String c);
}
