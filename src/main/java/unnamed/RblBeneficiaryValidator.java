/*
 * Sends one beneficiary check as a ParamStringRequest through the app's shared Volley queue, and
 * acts as both the success and the error callback itself. validateBeneficiary must run first,
 * because it sets the listener and lastRequest that both callbacks read. A parsed reply maps
 * ResponseCode to VBR0 or VBR1 and may save its SessionID into the static sessionDb. HTTP failures
 * map status codes to fixed messages. Every error path records lastRequest together with the
 * failure.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import com.android.volley.*;

import java.util.Map;

import org.json.JSONObject;

/**
 * Validates an RBL beneficiary and reports the server's response code to the most recently set
 * listener.
 */
public class RblBeneficiaryValidator implements Response.Listener<String>, Response.ErrorListener {
    public static final String TAG = "wp";
    public static SessionStore sessionDb;
    public static RblBeneficiaryValidator instance;
    public ResponseListener listener;
    /**
     * Starts as "blank", so an error before any request still has text to record.
     */
    public String lastRequest = "blank";
    public RequestQueue queue;

    /**
     * Direct construction leaves the static sessionDb unset, since only getInstance creates it.
     * onResponse uses sessionDb whenever a session id arrives.
     */
    public RblBeneficiaryValidator(Context context) {
        queue = RequestManager.getInstance(context).getRequestQueue();
    }

    /**
     * The first call creates the shared repository and the static sessionDb that later responses
     * store session ids in.
     */
    public static RblBeneficiaryValidator getInstance(Context context) {
        // sessionDb is built with the first caller's context and shared by everyone who uses the
        // instance afterwards.
        if (instance == null) {
            instance = new RblBeneficiaryValidator(context);
            sessionDb = new SessionStore(context);
        }
        return instance;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {

            // Same status mapping as the plan fetch; errors without a response body report the
            // internal server error message and are still recorded below.
            if (error.networkResponse != null && error.networkResponse.data != null) {
                int statusCode = error.networkResponse != null ? error.networkResponse.statusCode : 0;

                // Example: a 502 with a body matches none of these codes and reports the internal
                // server error message.
                if (statusCode == 404) {
                    listener.onResult("ERROR", ApiConfig.notFoundMessage);
                } else if (statusCode == 500) {
                    listener.onResult("ERROR", ApiConfig.genericErrorMessage);
                } else if (statusCode == 503) {
                    listener.onResult("ERROR", ApiConfig.maintenanceMessage);
                } else if (statusCode == 504) {
                    listener.onResult("ERROR", ApiConfig.gatewayTimeoutMessage);
                } else {
                    listener.onResult("ERROR", ApiConfig.internalServerErrorMessage);
                }

                if (ApiConfig.debugMode)
                    Log.e(TAG, "onErrorResponse  :: " + error.getMessage());

            } else {
                listener.onResult("ERROR", ApiConfig.internalServerErrorMessage);
            }
        } catch (Exception e) {
            e.printStackTrace();
            listener.onResult("ERROR", ApiConfig.internalServerErrorMessage);
        }
        // Runs on every error path after the listener has been told. It pairs the failed request
        // with Volley's error text.
        ErrorLogger.getInstance().recordException(new Exception(lastRequest+" "+error.toString()));

    }

    @Override
    public void onResponse(String response) {
        try {
            // Starts empty, so a reply without SessionID fails the length check below and nothing
            // is stored.
            String session_id = "";

            // Empty, "null" or "[]" text reports ELSE with a not-responding message.
            if (response.equals("null") || response.equals("") || response.equals("[]")) {
                listener.onResult("ELSE", "Server not Responding!");
            } else {
                JSONObject object = new JSONObject(response);
                if (object.has("SessionID")) {
                    session_id = object.getString("SessionID");
                }

                // ResponseCode is required; if it is missing getString throws and the catch
                // reports ERROR. ResponseMessage is required the same way.
                String response_code = object.getString("ResponseCode");

                String response_message = object.getString("ResponseMessage");

                // Code "0" reports VBR0; every other code reports VBR1, both carrying the server's
                // message.
                if (response_code.equals("0")) {
                    // A session id is stored on either outcome unless it is absent, empty or the
                    // literal text "null".
                    if (session_id.length() != 0 && !session_id.equals("null"))
                        sessionDb.setRblSession(session_id);
                    listener.onResult("VBR0", response_message);
                } else {
                    if (session_id.length() != 0 && !session_id.equals("null"))
                        sessionDb.setRblSession(session_id);
                    listener.onResult("VBR1", response_message);
                }
            }

        } catch (Exception e) {
            listener.onResult("ERROR", "Something wrong happening!!");
            ErrorLogger.getInstance().recordException(new Exception(lastRequest+" "+response));
            if (ApiConfig.debugMode)
                Log.e(TAG, e.toString());
        }

        if (ApiConfig.debugMode)
            Log.e(TAG, "Response  :: " + response);
    }

    public void validateBeneficiary(ResponseListener listener, String url, Map<String, String> params) {
        // Only one listener is kept; a later fetch replaces it for any answer still pending.
        this.listener = listener;

        // This object is passed as both listeners, so the reply returns to onResponse or
        // onErrorResponse above.
        Request<String> req = new ParamStringRequest(url, params, this, this);

        if (ApiConfig.debugMode)
            Log.e(TAG, url.toString() + params.toString());

        // Stored before queuing so either callback can attach it to what it records. A newer
        // request overwrites it.
        lastRequest = url.toString() + params.toString();

        // DefaultRetryPolicy takes a 300000 ms first timeout and one retry. A backoff multiplier
        // of 1.0 adds the current timeout again, so the retry waits up to 600000 ms.
        req.setRetryPolicy(new DefaultRetryPolicy(
                300000,
                1,
                1.0F));
        queue.add(req);
    }
}
