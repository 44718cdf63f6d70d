package unnamed;

import android.content.Context;

/**
 * Adds an Eko recipient; reports the server's code ("0" when added) and message.
 */
public class TransferApiClient extends StatusCodeRequest {

    public static TransferApiClient instance;

    public TransferApiClient(Context context) {
        super(context, "SUCCESS");
    }

    public static TransferApiClient getInstance(Context context) {
        if (instance == null) {
            instance = new TransferApiClient(context);
        }
        return instance;
    }
}
