/*
 * Singleton transfer request built on StatusCodeRequest with "EKO" as its constructor argument.
 */
package unnamed;

import android.content.Context;

/**
 * Sends an Eko money transfer: SUCCESS is reported as "EKO"; PENDING, FAILED and other codes as sent.
 */
public class EkoTransferRequest extends StatusCodeRequest {

    public static EkoTransferRequest instance;

    public EkoTransferRequest(Context context) {
        super(context, "EKO");
    }

    /**
     * The first caller's context is kept for good, and later calls return that instance.
     */
    public static EkoTransferRequest getInstance(Context context) {
        if (instance == null) {
            instance = new EkoTransferRequest(context);
        }
        return instance;
    }
}
