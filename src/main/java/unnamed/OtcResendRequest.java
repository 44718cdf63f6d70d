/*
 * Shares StatusCodeRequest's reply handling and only supplies RESEND as the name for a successful
 * reply; one static instance is created with the first context given.
 */
package unnamed;

import android.content.Context;

/**
 * Asks for the OTC of a new SPaisa beneficiary again: SUCCESS is reported as "RESEND", other codes as sent.
 */
public class OtcResendRequest extends StatusCodeRequest {

    public static OtcResendRequest instance;

    public OtcResendRequest(Context context) {
        super(context, "RESEND");
    }

    public static OtcResendRequest getInstance(Context context) {
        if (instance == null) {
            instance = new OtcResendRequest(context);
        }
        return instance;
    }
}
