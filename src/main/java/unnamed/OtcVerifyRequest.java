/*
 * Shares StatusCodeRequest's reply handling and only supplies OTC as the name for a successful
 * reply; one static instance is created with the first context given.
 */
package unnamed;

import android.content.Context;

/**
 * Checks the OTC of a new SPaisa beneficiary: SUCCESS is reported as "OTC", other codes as sent.
 */
public class OtcVerifyRequest extends StatusCodeRequest {

    public static OtcVerifyRequest instance;

    public OtcVerifyRequest(Context context) {
        super(context, "OTC");
    }

    public static OtcVerifyRequest getInstance(Context context) {
        if (instance == null) {
            instance = new OtcVerifyRequest(context);
        }
        return instance;
    }
}
