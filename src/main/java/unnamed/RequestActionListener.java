/*
 * Declares the callback a payment-request row fires after a server reply.
 */
package unnamed;

/**
 * Told by a payment-request row after its action (approve, reject, delete) got a reply.
 */
public interface RequestActionListener {
    void onRequestAction(String flag, String position, String message);
}
