/*
 * Declares the single callback through which a recharge request reports its type flag, message and
 * parsed reply.
 */
package unnamed;

/**
 * Result of a recharge-type request: "RECHARGE" with the parsed reply, or "ERROR" and a message.
 */
public interface RechargeCallback {
    void onRechargeResult(String type, String message, TransactionResponse r);
}
