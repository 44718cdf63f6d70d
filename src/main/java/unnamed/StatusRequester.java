/*
 * Sends status requests through a Volley RequestQueue and turns each reply into a code and a
 * message. sendRequest stores the listener and the request text and queues a ParamStringRequest
 * whose callbacks restore that listener before delegating. onResponse reads "statuscode" and
 * "status" and passes the status text on only for SUCCESS or FAILED. onErrorResponse maps HTTP
 * statuses to ApiConfig messages, and every handled error is recorded with ErrorLogger.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import com.android.volley.*;

import java.net.HttpURLConnection;
import java.util.Map;

import org.json.JSONObject;

/**
 * Receives both success and error callbacks for requests it sends, and forwards a status code and
 * message to the listener given in the sendRequest call that sent the request.
 */
public class StatusRequester implements Response.Listener<String>, Response.ErrorListener {

    public static final String LOG_TAG = "gq";
    /**
     * Assigned only on the first getInstance call and returned by every later one.
     */
    public static StatusRequester instance;
    public RequestQueue requestQueue;
    public ResponseListener listener;
    /**
     * URL and parameters of the most recent sendRequest; "blank" until a request is sent.
     */
    public String lastRequestInfo = "blank";

    /**
     * @return a singleton instance of the Requester.
     */
    public static StatusRequester getInstance(Context context) {
        // Only the first call's context is used to build the requester and its queue.
        if (instance == null) {
            instance = new StatusRequester(context);
            new SessionStore(context);
        }
        return instance;
    }

    public StatusRequester(Context context) {
        requestQueue = RequestManager.getInstance(context).getRequestQueue();
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            // Responses that carry data are mapped by status, and anything else gets a generic message.
            if (error.networkResponse != null && error.networkResponse.data != null) {
                int errorStatus = 0;
                if (error.networkResponse != null) {
                    errorStatus = error.networkResponse.statusCode;
                }
                // Example: 404 gives ApiConfig.notFoundMessage, 504 gives gatewayTimeoutMessage,
                // and any other status such as 400 gives internalServerErrorMessage.
                if (errorStatus == HttpURLConnection.HTTP_NOT_FOUND) {
                    listener.onResult("ERROR", ApiConfig.notFoundMessage);
                } else if (errorStatus == HttpURLConnection.HTTP_INTERNAL_ERROR) {
                    listener.onResult("ERROR", ApiConfig.genericErrorMessage);
                } else if (errorStatus == HttpURLConnection.HTTP_UNAVAILABLE) {
                    listener.onResult("ERROR", ApiConfig.maintenanceMessage);
                } else if (errorStatus == HttpURLConnection.HTTP_GATEWAY_TIMEOUT) {
                    listener.onResult("ERROR", ApiConfig.gatewayTimeoutMessage);
                } else {
                    listener.onResult("ERROR", ApiConfig.internalServerErrorMessage);
                }
                if (ApiConfig.debugMode)
                    Log.e(LOG_TAG, "onErrorResponse  :: " + error.getMessage());
            } else {
                // Without response data, for example a timeout or a failed connection, this class
                // reports genericErrorMessage.
                listener.onResult("ERROR", ApiConfig.genericErrorMessage);
            }
        } catch (Exception e) {
            // A throw inside the mapping or from the listener leads to a second call with
            // internalServerErrorMessage.
            e.printStackTrace();
            listener.onResult("ERROR", ApiConfig.internalServerErrorMessage);
        }
        // Runs for every error, tagged with the URL and
        // parameters of the most recent request.
        ErrorLogger.getInstance().recordException(new Exception(lastRequestInfo + " " + error.toString()));
    }

    @Override
    public void onResponse(String response) {
        try {
            // Parsing comes first, so text that is not a JSON object goes straight to the catch.
            JSONObject jsonObject = new JSONObject(response);
            String statuscode;

            if (response.equals("null") || response.equals("") || response.equals("[]")) {
                statuscode = "ELSE";
                listener.onResult(statuscode, "Server not Responding!");
            } else {
                // Both keys are required; if either is missing, the catch reports "ERROR".
                statuscode = jsonObject.getString("statuscode");
                String status = jsonObject.getString("status");

                // Only SUCCESS and FAILED pass the server's status text through; both branches
                // forward the same pair.
                if (statuscode.equals("SUCCESS")) {
                    listener.onResult(statuscode, status);
                } else if (statuscode.equals("FAILED")) {
                    listener.onResult(statuscode, status);
                } else {
                    // Other codes are passed on with a fixed message. For example,
                    // {"statuscode":"PENDING","status":"x"} yields ("PENDING", "Server not
                    // Responding!").
                    listener.onResult(statuscode, "Server not Responding!");
                }
            }

        } catch (Exception e) {
            // Covers parse failures, missing keys and listener exceptions; the raw response is
            // logged with the last request text.
            listener.onResult("ERROR", "Something wrong happening!!");
            ErrorLogger.getInstance().recordException(new Exception(lastRequestInfo + " " + response));
            if (ApiConfig.debugMode) Log.e(LOG_TAG, e.toString());
        }
        if (ApiConfig.debugMode) Log.e(LOG_TAG, "Response  :: " + response);
    }

    /**
     * Each request restores its own listener before its result is handled, so overlapping
     * requests each reach the listener they were sent with.
     */
    public void sendRequest(final ResponseListener listener, String requestURL, Map<String, String> getParams) {
        // Stored at once and again in each callback, so the field always holds the listener of the
        // request currently being handled.
        this.listener = listener;

        Request<String> request = new ParamStringRequest(
                requestURL, getParams, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        StatusRequester.this.listener = listener;
                        StatusRequester.this.onResponse(response);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        StatusRequester.this.listener = listener;
                        StatusRequester.this.onErrorResponse(error);
                    }
                });

        if (ApiConfig.debugMode)
            Log.e(LOG_TAG, requestURL.toString() + getParams.toString());
        // getParams and requestURL must be non-null, since both are turned into strings here.
        lastRequestInfo = requestURL.toString() + getParams.toString();

        // Five-minute Volley timeout with a single retry; the 1.0 multiplier doubles the timeout
        // to 600000 ms for that retry.
        request.setRetryPolicy(new DefaultRetryPolicy(
                300000, 1, 1.0F));
        requestQueue.add(request);
    }
}
