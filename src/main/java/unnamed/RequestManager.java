/*
 * Sends form requests through one shared Volley queue, built from the application context, and
 * turns each reply into a tag and message for a ResponseListener. The manager is both the success
 * and the error callback of every request it sends. The listener field is shared, so replies go to
 * whichever listener the latest sendRequest stored. Parsed replies pass on statuscode and status.
 * Empty-looking bodies, parse failures and HTTP errors become fixed ELSE or ERROR results.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;

import org.json.JSONObject;

import java.util.Map;

/**
 * Holds the app's one Volley queue, and sends plain requests whose reply is the mobile-v5
 * envelope: the listener gets the statuscode as tag and the status as message.
 */
public class RequestManager implements Response.Listener<String>, Response.ErrorListener {
    public static final String TAG = "RequestManager";

    public static RequestManager instance;
    public RequestQueue requestQueue;
    public ResponseListener listener;

    public RequestManager(Context context) {
        requestQueue = Volley.newRequestQueue(context.getApplicationContext());
    }

    /**
     * Synchronized so that two threads calling first at the same moment cannot both build a
     * manager and a queue.
     */
    public static synchronized RequestManager getInstance(Context context) {
        if (instance == null) {
            instance = new RequestManager(context);
        }
        return instance;
    }

    public RequestQueue getRequestQueue() {
        return requestQueue;
    }

    public void sendRequest(ResponseListener resListener, String api, Map<String, String> params) {
        // Overwrites the shared listener, so a reply to any request still in flight is delivered
        // to this caller.
        listener = resListener;
        Request<String> request = new ParamStringRequest(api, params, this, this);
        if (ApiConfig.debugMode) {
            // Logs the URL and parameters only when ApiConfig.debugMode is set.
            Log.e(TAG, api + params.toString());
        }
        // Sets a 300000 ms timeout, one retry and a backoff multiplier of 1.0, so a failing
        // request may be attempted twice before onErrorResponse runs.
        request.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1.0F));
        requestQueue.add(request);
    }

    @Override
    public void onResponse(String response) {
        try {
            // These bodies are caught before parsing; "[]" would otherwise fail as a JSONObject
            // and be reported as ERROR instead of ELSE.
            if (response.equals("null") || response.equals("") || response.equals("[]")) {
                listener.onResult("ELSE", "Server not Responding!");
            } else {
                JSONObject object = new JSONObject(response);
                // getString throws when either key is missing, which sends the reply to the catch
                // below.
                listener.onResult(object.getString("statuscode"), object.getString("status"));
            }
        } catch (Exception e) {
            // Any failure here, such as a non-JSON body or a missing key, is reported as ERROR and
            // recorded.
            listener.onResult("ERROR", "Something wrong happening!!");
            ErrorLogger.getInstance().recordException(e);
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        NetworkResponse response = error.networkResponse;
        // No network response, or one without data (for example a timeout or no connection), skips
        // the status mapping.
        if (response != null && response.data != null) {
            switch (response.statusCode) {
                case 404:
                    listener.onResult("ERROR", ApiConfig.notFoundMessage);
                    break;
                case 500:
                    listener.onResult("ERROR", ApiConfig.genericErrorMessage);
                    break;
                case 503:
                    listener.onResult("ERROR", ApiConfig.maintenanceMessage);
                    break;
                case 504:
                    listener.onResult("ERROR", ApiConfig.gatewayTimeoutMessage);
                    break;
                default:
                    // Every status not listed falls here; a 502, for example, gets
                    // internalServerErrorMessage.
                    listener.onResult("ERROR", ApiConfig.internalServerErrorMessage);
                    break;
            }
        } else {
            listener.onResult("ERROR", "Server not Responding!");
        }
        // Recorded for every error, including those mapped to a message above.
        ErrorLogger.getInstance().recordException(error);
    }
}
