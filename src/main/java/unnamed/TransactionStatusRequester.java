/*
 * Checks a transaction's status through a Volley RequestQueue and passes a code and the server's
 * remark to a ResponseListener. sendRequest sets the listener field and queues a
 * ParamStringRequest with this object as both success and error callback. A SUCCESS status is
 * reported as "TRANS" and any other status is passed through as is. HTTP errors are mapped to
 * ApiConfig messages and recorded with ErrorLogger.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import com.android.volley.*;

import java.net.HttpURLConnection;
import java.util.Map;

import org.json.JSONObject;

public class TransactionStatusRequester implements Response.Listener<String>, Response.ErrorListener {

    public static final String LOG_TAG = "gs";
    public static TransactionStatusRequester instance;
    public RequestQueue requestQueue;
    public ResponseListener listener;
    public String lastRequestInfo = "blank";

    /**
     * @return a singleton instance of the Requester.
     */
    public static TransactionStatusRequester getInstance(Context context) {
        // Lazy singleton: only the first call's context is used.
        if (instance == null) {
            instance = new TransactionStatusRequester(context);
            new SessionStore(context);
        }
        return instance;
    }

    public TransactionStatusRequester(Context context) {
        requestQueue = RequestManager.getInstance(context).getRequestQueue();
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            // Only responses that carry data are mapped by status code; others get a generic message.
            if (error.networkResponse != null && error.networkResponse.data != null) {
                int errorStatus = 0;
                if (error.networkResponse != null) {
                    errorStatus = error.networkResponse.statusCode;
                }
                // Example: 500 gives ApiConfig.genericErrorMessage, 503 gives maintenanceMessage,
                // and an unlisted code such as 403 gives internalServerErrorMessage.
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
                // No response data, for example a timeout, also reports
                // internalServerErrorMessage.
                listener.onResult("ERROR", ApiConfig.internalServerErrorMessage);
            }
        } catch (Exception e) {
            e.printStackTrace();
            listener.onResult("ERROR", ApiConfig.internalServerErrorMessage);
        }
        // Recorded after the listener, tagged with the URL and parameters of the latest
        // sendRequest call.
        ErrorLogger.getInstance().recordException(new Exception(lastRequestInfo + " " + error.toString()));
    }

    @Override
    public void onResponse(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);

            if (response.equals("null") || response.equals("") || response.equals("[]")) {
                String statuscode = "ELSE";
                listener.onResult(statuscode, "Server not Responding!");
            } else {
                // "status" and "remark" are both required; a missing key sends control to the
                // catch.
                String status = jsonObject.getString("status");
                String message = jsonObject.getString("remark");

                // SUCCESS is renamed to "TRANS" so callers can tell it apart from the other
                // outcomes, which keep the server's own word.
                if (status.equals("SUCCESS")) {
                    listener.onResult("TRANS", message);
                } else {
                    // For example, {"status":"FAILED","remark":"r"} yields ("FAILED", "r").
                    listener.onResult(status, message);
                }
            }

        } catch (Exception e) {
            // Here the failure is recorded before the listener is told, so the record is made even
            // if the listener throws.
            ErrorLogger.getInstance().recordException(new Exception(lastRequestInfo + " " + response));
            listener.onResult("ERROR", "Something wrong happening!!");
            if (ApiConfig.debugMode) Log.e(LOG_TAG, e.toString());
        }
        if (ApiConfig.debugMode) Log.e(LOG_TAG, "Response  :: " + response);
    }

    public void sendRequest(ResponseListener listener, String requestURL, Map<String, String> getParams) {
        this.listener = listener;

        // Both callbacks go to this object, so a reply is handled with whatever listener the field
        // holds when it arrives, which is the one from the latest sendRequest call.
        Request<String> request = new ParamStringRequest(
                requestURL, getParams, this, this);

        if (ApiConfig.debugMode)
            Log.e(LOG_TAG, requestURL.toString() + getParams.toString());
        // Overwritten on each call; both arguments must be non-null because toString is called on
        // them.
        lastRequestInfo = requestURL.toString() + getParams.toString();

        // Same Volley policy as the other requesters: a 300000 ms timeout, one retry, and a 1.0
        // backoff multiplier.
        request.setRetryPolicy(new DefaultRetryPolicy(
                300000, 1, 1.0F));
        requestQueue.add(request);
    }
}
