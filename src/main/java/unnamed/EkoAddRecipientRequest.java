/*
 * Singleton request for adding a recipient, built on StatusCodeRequest with "SUCCESS" as its
 * constructor argument.
 */
package unnamed;

import android.content.Context;

/**
 * Adds an Eko recipient; reports the server's code ("0" when added) and message.
 */
public class EkoAddRecipientRequest extends StatusCodeRequest {

    public static EkoAddRecipientRequest instance;

    public EkoAddRecipientRequest(Context context) {
        super(context, "SUCCESS");
    }

    /**
     * Only the first call's context is used, and later calls return that instance.
     */
    public static EkoAddRecipientRequest getInstance(Context context) {
        if (instance == null) {
            instance = new EkoAddRecipientRequest(context);
        }
        return instance;
    }
}
