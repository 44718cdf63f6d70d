/*
 * Interprets the text reply to a profile or KYC update for the ServerRequest base, which holds the
 * listener and lastRequest. A JSON reply needs both statuscode and status, or getString throws and
 * the catch reports ERROR. Blank, "null" or "[]" bodies report "ELSE".
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import com.android.volley.*;

import org.json.JSONObject;

/**
 * Sends a profile or KYC update (ProfileActivity, KycActivity). A saved update reaches the listener
 * as "UPDATE"; "FAILED" and "ERROR" carry the message to show.
 */
public class ProfileUpdateRequest extends ServerRequest {
    public static final String TAG = "ProfileUpdateRequest";
    public static ProfileUpdateRequest instance;

    public ProfileUpdateRequest(Context context) {
        super(context);
    }

    public static ProfileUpdateRequest getInstance(Context context) {
        if (instance == null) {
            instance = new ProfileUpdateRequest(context);
        }
        return instance;
    }

    @Override
    public void onResponse(String response) {
        try {
            if (response.equals("null") || response.equals("") || response.equals("[]")) {
                listener.onResult("ELSE", "Server not Responding!");
            } else {
                JSONObject jsonObject = new JSONObject(response);
                String statuscode = jsonObject.getString("statuscode");
                String status = jsonObject.getString("status");
                if (statuscode.equals("SUCCESS")) {
                    listener.onResult("UPDATE", status);
                } else if (statuscode.equals("FAILED")) {
                    listener.onResult(statuscode, status);
                } else {
                    // Example: statuscode PENDING reaches the listener as ("PENDING", "Server not
                    // Responding!"). The server's own status text is dropped.
                    listener.onResult(statuscode, "Server not Responding!");
                }
            }
        } catch (Exception e) {
            listener.onResult("ERROR", "Something wrong happening!!");
            // Records the request text together with the raw reply, so a bad body can be traced to
            // its request.
            ErrorLogger.getInstance().logException(new Exception(lastRequest + " " + response));
        }
        // Runs after every outcome, a caught error included, so debug builds always log the raw
        // reply.
        if (ApiConfig.debugMode) {
            Log.e(TAG, "Response  :: " + response);
        }
    }
}
