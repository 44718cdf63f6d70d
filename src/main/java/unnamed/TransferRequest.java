/*
 * A StatusCodeRequest fixed to the code RETRANS, shared through one static instance.
 */
package unnamed;

import android.content.Context;

/**
 * Re-sends a SPaisa transfer to another beneficiary: SUCCESS is reported as "RETRANS" with the IMPS transaction id, other codes as sent.
 */
public class TransferRequest extends StatusCodeRequest {

    public static TransferRequest instance;

    public TransferRequest(Context context) {
        super(context, "RETRANS");
    }

    /**
     * Creates the instance lazily on the first call and keeps that call's Context; the Context of
     * any later call is ignored.
     */
    public static TransferRequest getInstance(Context context) {
        if (instance == null) {
            instance = new TransferRequest(context);
        }
        return instance;
    }
}
