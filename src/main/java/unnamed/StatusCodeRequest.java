/*
 * Parses a statuscode/status reply for a subclass. Empty-looking bodies report ELSE, and
 * unparsable replies report ERROR. A statuscode of SUCCESS is replaced by the code the subclass
 * passes to the constructor, and every other code is passed on unchanged.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import com.android.volley.*;

import org.json.JSONObject;

/**
 * A request whose reply carries statuscode and status: SUCCESS is reported under the subclass's own code,
 * other codes as sent.
 */
public abstract class StatusCodeRequest extends ServerRequest {

    private final String successCode;

    /**
     * The subclass chooses successCode, which lets callers tell which request succeeded.
     */
    protected StatusCodeRequest(Context context, String successCode) {
        super(context);
        this.successCode = successCode;
    }

    @Override
    public void onResponse(String response) {
        try {
            if (response.equals("null") || response.equals("") || response.equals("[]")) {
                listener.onResult("ELSE", "Server not Responding!");
            } else {
                JSONObject jsonObject = new JSONObject(response);
                String statusCode = jsonObject.getString("statuscode");
                String status = jsonObject.getString("status");
                // Example: with successCode "X", SUCCESS is reported as "X" and FAILED as FAILED.
                if (statusCode.equals("SUCCESS")) {
                    statusCode = successCode;
                }
                listener.onResult(statusCode, status);
            }
        } catch (Exception e) {
            listener.onResult("ERROR", "Something wrong happening!!");
            ErrorLogger.getInstance().logException(new Exception(lastRequest + " " + response));
        }
        // Runs after every outcome, including errors, but only in debug mode.
        if (ApiConfig.debugMode) {
            Log.e(getClass().getSimpleName(), "Response  :: " + response);
        }
    }
}
