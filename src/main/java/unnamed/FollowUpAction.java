/*
 * Single callback taking the session, the transaction response and two plain strings.
 */
package unnamed;

/**
 * Called after a change (balance, login data, a transfer) so the listening screen can refresh.
 */
public interface FollowUpAction {
    void perform(SessionStore s, TransactionResponse r, String a, String b);
}
