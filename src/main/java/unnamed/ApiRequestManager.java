/*
 * Sends form-style string requests through a shared Volley queue and turns each reply into one
 * callback call carrying a status and a message. getInstance lazily builds one instance whose
 * queue comes from RequestManager. sendRequest records the listener and a url-plus-params summary,
 * then enqueues a ParamStringRequest that uses this object as both its success and its error
 * listener. onResponse reads statuscode and status from a JSON body, while onErrorResponse picks
 * an ApiConfig message by HTTP status. Both log failures to ErrorLogger with the recorded summary.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import com.android.volley.*;

import java.util.Map;

import org.json.JSONObject;

public class ApiRequestManager implements Response.Listener<String>, Response.ErrorListener {
    public static final String TAG;
    public static ApiRequestManager instance;
    public RequestQueue requestQueue;
    /**
     * Holds the url and params text of the most recent sendRequest. Both listeners prepend it to
     * logged failures, so it describes the latest request, which is not necessarily the one that
     * failed.
     */
    public String lastRequestInfo = "blank";

    /**
     * Replaced on every sendRequest, so a reply is delivered to whichever listener was set last.
     */
    public ResponseListener callback;

    static {
        TAG = "cm";
    }

    public ApiRequestManager(Context context) {
        requestQueue = RequestManager.getInstance(context).getRequestQueue();
    }

    /**
     * The Context from the first call builds the queue; Contexts passed on later calls are
     * ignored.
     */
    public static ApiRequestManager getInstance(Context context) {
        if(instance == null) {
            instance = new ApiRequestManager(context);
            // Runs only together with the first creation, and the SessionStore object is not kept.
            new SessionStore(context);
        }
        return instance;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            int apiResponseCode = 0;
            // A status-specific message goes to the callback only when a network response with
            // data exists. Otherwise a generic error message goes to the callback.
            if (error.networkResponse != null && error.networkResponse.data != null) {
                if (error.networkResponse != null) {
                    apiResponseCode = error.networkResponse.statusCode;
                }
                // Example: a 503 with a body yields maintenanceMessage, while an unlisted status
                // such as 401 yields internalServerErrorMessage.
                if (apiResponseCode == 404) {
                    callback.onResult("ERROR", ApiConfig.notFoundMessage);
                } else if (apiResponseCode == 500) {
                    callback.onResult("ERROR", ApiConfig.genericErrorMessage);
                } else if (apiResponseCode == 503) {
                    callback.onResult("ERROR", ApiConfig.maintenanceMessage);
                } else if (apiResponseCode == 504) {
                    callback.onResult("ERROR", ApiConfig.gatewayTimeoutMessage);
                } else {
                    callback.onResult("ERROR", ApiConfig.internalServerErrorMessage);
                }
                if (ApiConfig.debugMode) {
                    Log.e(TAG, "onErrorResponse  :: " + error.getMessage());
                }
            } else {
                callback.onResult("ERROR", ApiConfig.internalServerErrorMessage);
            }
        } catch (Exception e) {
            e.printStackTrace();
            callback.onResult("ERROR", ApiConfig.internalServerErrorMessage);
        }
        // Runs for every error, whichever message the callback received.
        ErrorLogger.getInstance().log(new Exception(lastRequestInfo + " " + error.toString()));
    }

    @Override
    public void onResponse(String response) {
        try {
            // Parsing comes before the emptiness check, so a body that is not a JSON object,
            // including "", "null" or "[]", throws here. The catch then sends the same message and
            // also logs it.
            JSONObject jsObj = new JSONObject(response);
            if (response.equals("null") || response.equals("") || response.equals("[]")) {
                callback.onResult("ERROR", "Something wrong happening!!");
            } else {
                // A missing statuscode or status key throws JSONException and is handled by the
                // catch.
                String statusCode = jsObj.getString("statuscode");
                String responseMessage = jsObj.getString("status");
                // TXN reaches the callback as SEND; any other code is passed through unchanged
                // together with the status text.
                if (statusCode.equals("TXN")) {
                    callback.onResult("SEND", responseMessage);
                } else {
                    callback.onResult(statusCode, responseMessage);
                }
            }
        } catch (Exception e) {
            callback.onResult("ERROR", "Something wrong happening!!");
            ErrorLogger.getInstance().log(new Exception(lastRequestInfo + " " + response));
            if (ApiConfig.debugMode) {
                Log.e(TAG, e.toString());
            }
        }
        if (ApiConfig.debugMode) {
            Log.e(TAG, "Response  :: " + response);
        }
    }

    public void sendRequest(ResponseListener callback, String url, Map<String, String> params) {
        this.callback = callback;
        Request<String> req = new ParamStringRequest(url, params, this, this);
        if (ApiConfig.debugMode) {
            Log.e(TAG, url.toString() + params.toString());
        }
        lastRequestInfo = url.toString() + params.toString();
        // Initial timeout is 300000 ms with one retry. Volley adds timeout times the multiplier on
        // each retry, so with 1.0 the retry waits up to 600000 ms.
        req.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1.0F));
        requestQueue.add(req);
    }
}
