/*
 * Sends form requests through a shared Volley RequestQueue and reduces each reply to a status and
 * message for the caller's ResponseListener. sendRequest records the route and parameters in
 * lastRequestKey. Its callbacks restore that request's listener before calling onResponse or
 * onErrorResponse. A TXN reply also stores two remitter values in the static SessionStore.
 * listener and lastRequestKey are shared fields overwritten by each call, and prefs is created
 * only with the first instance.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import com.android.volley.*;

import java.util.Map;

import org.json.JSONObject;

/**
 * Process-wide single instance that sends requests and turns each reply into a
 * listener.onResult(status, message) call.
 */
public class RemitterRequestManager2 implements Response.Listener<String>, Response.ErrorListener{

    public static final String TAG = "yl";
    public static RemitterRequestManager2 instance;
    public RequestQueue requestQueue;
    public static SessionStore prefs;
    public ResponseListener listener;
    public String lastRequestKey;

    public RemitterRequestManager2(Context context) {
        lastRequestKey = "blank";
        requestQueue = RequestManager.getInstance(context).getRequestQueue();
    }

    /**
     * The first call fixes the instance and prefs with its context. Contexts passed on later calls
     * are not used.
     */
    public static RemitterRequestManager2 getInstance(Context context) {
        if (instance == null) {
            instance = new RemitterRequestManager2(context);
            prefs = new SessionStore(context);
        }
        return instance;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            // Errors without a response body get the internal server error message.
            if (error.networkResponse != null && error.networkResponse.data != null) {
                int responseCode = 0;
                if (error != null && error.networkResponse != null) {
                    responseCode = error.networkResponse.statusCode;
                }
                if (responseCode == 404) {
                    listener.onResult("ERROR", ApiConfig.notFoundMessage);
                } else if (responseCode == 500) {
                    listener.onResult("ERROR", ApiConfig.genericErrorMessage);
                } else if (responseCode == 503) {
                    listener.onResult("ERROR", ApiConfig.maintenanceMessage);
                } else if (responseCode == 504) {
                    listener.onResult("ERROR", ApiConfig.gatewayTimeoutMessage);
                } else {
                    listener.onResult("ERROR", ApiConfig.internalServerErrorMessage);
                }
                if (ApiConfig.debugMode) {
                    Log.e(TAG, "onErrorResponse  :: " + error.getMessage());
                }
            } else {
                listener.onResult("ERROR", ApiConfig.internalServerErrorMessage);
            }
        } catch (Exception e) {
            e.printStackTrace();
            listener.onResult("ERROR", ApiConfig.internalServerErrorMessage);
        }
        // Runs after every branch, the catch included, so each error is logged with the latest
        // request's route and parameters.
        ErrorLogger.getInstance().logException(new Exception(lastRequestKey + " " + error.toString()));
    }

    @Override
    public void onResponse(String response) {
        try {
            // Parsing runs before the content checks, so a body that is not a JSON object throws.
            // The catch then reports "ERROR" and logs the raw body.
            JSONObject responseObj = new JSONObject(response);
            if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {
                // statuscode becomes the reported status and status becomes the message. A missing
                // key throws and ends in the catch.
                String prefix = responseObj.getString("statuscode");
                String message = responseObj.getString("status");
                // For "TXN", data and then its remitter are read with getString and parsed again
                // to get is_verified and id. Both values go to prefs, and the listener receives
                // status "TXN0" instead of "TXN".
                if (prefix.equals("TXN")) {
                    JSONObject data1 = new JSONObject(responseObj.getString("data"));
                    JSONObject data = new JSONObject(data1.getString("remitter"));
                    String ipay_is_verified = data.getString("is_verified");
                    String ipay_id = data.getString("id");
                    prefix = "TXN0";
                    prefs.setIpayId(ipay_id);
                    prefs.setIpayIsVerified(ipay_is_verified);
                }
                listener.onResult(prefix,message);
            }
        } catch (Exception e) {
            listener.onResult("ERROR", "Something wrong happening!!");
            ErrorLogger.getInstance().logException(new Exception(lastRequestKey + " " + response));
            if (ApiConfig.debugMode) {
                Log.e(TAG, e.toString());
            }
        }
        if (ApiConfig.debugMode) {
            Log.e(TAG, "Response  :: " + response);
        }
    }

    public void sendRequest(final ResponseListener listener, String route, Map<String, String> params) {
        // Each request keeps its own listener, which is set just before its reply is handled.
        this.listener = listener;
        final ParamStringRequest request = new ParamStringRequest(route, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                RemitterRequestManager2.this.listener = listener;
                RemitterRequestManager2.this.onResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                RemitterRequestManager2.this.listener = listener;
                RemitterRequestManager2.this.onErrorResponse(error);
            }
        });
        if (ApiConfig.debugMode) {
            Log.e(TAG, route.toString() + params.toString());
        }
        lastRequestKey = route.toString() + params.toString();
        // Volley's DefaultRetryPolicy here sets a 300000 ms (5 × 60 × 1000) timeout, one retry and
        // a backoff multiplier of 1.0, so the retry waits the same timeout.
        request.setRetryPolicy(new DefaultRetryPolicy(5 * 60 * 1000, 1, 1.0f));
        requestQueue.add(request);
    }

}
