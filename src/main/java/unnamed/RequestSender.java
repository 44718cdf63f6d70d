package unnamed;

import android.content.Context;

/**
 * Sends an Eko money transfer: SUCCESS is reported as "EKO"; PENDING, FAILED and other codes as sent.
 */
public class RequestSender extends StatusCodeRequest {

    public static RequestSender instance;

    public RequestSender(Context context) {
        super(context, "EKO");
    }

    public static RequestSender getInstance(Context context) {
        if (instance == null) {
            instance = new RequestSender(context);
        }
        return instance;
    }
}
