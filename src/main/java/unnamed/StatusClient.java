/*
 * Sends status-check requests through the shared Volley queue and passes the reply's "statuscode"
 * and "status" fields to a ResponseListener. The reply's own statuscode becomes the result code.
 * "SUCCESS" and "FAILED" carry the server's status text; any other value carries "Server not
 * Responding!". Each request gets its own wrapper listeners, which put that request's listener
 * back into the callback field before delegating to the shared handlers. HTTP failures map to the
 * same ApiConfig messages as elsewhere, and each error is reported with the last request string.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import com.android.volley.*;

import java.util.Map;

import org.json.JSONObject;

public class StatusClient implements Response.Listener<String>, Response.ErrorListener {


    public final static String TAG = "lq";

    public static StatusClient instance;
    // url + params of the last request, attached to reported errors
    public String lastRequest = "blank";
    public RequestQueue requestQueue;
    public ResponseListener callback;

    public StatusClient(Context context)
    {

        requestQueue = RequestManager.getInstance(context).getRequestQueue();
    }

    public static StatusClient getInstance(Context context)
    {
        if (instance == null)
        {
            instance = new StatusClient(context);
            // A SessionStore is built from the context, but this class keeps no reference to it
            // and reads no session value.
            new SessionStore(context);

        }

        return instance;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        int statusCode = 0;

        try {
            NetworkResponse networkResponse = error.networkResponse;
            // No network response or body means the generic error message is returned.
            if (networkResponse != null && networkResponse.data != null)
            {
                // Status mapping example: 504 gives gatewayTimeoutMessage, and any code not listed
                // gives internalServerErrorMessage.
                if (networkResponse != null) {
                    statusCode = networkResponse.statusCode;
                }

                if (statusCode == 404) {
                    callback.onResult("ERROR", ApiConfig.notFoundMessage);
                } else if (statusCode == 500) {
                    callback.onResult("ERROR", ApiConfig.genericErrorMessage);
                } else if (statusCode == 503) {
                    callback.onResult("ERROR", ApiConfig.maintenanceMessage);
                } else if (statusCode == 504) {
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
        } catch (Exception ep) {
            ep.printStackTrace();
            callback.onResult("ERROR", ApiConfig.internalServerErrorMessage);
        }

        // Every error is reported.
        ErrorLogger.getInstance().recordException(new Exception(lastRequest + " " + error.toString()));

    }

    @Override
    public void onResponse(String response) {

        try {

            // Non-object bodies and missing "statuscode" or "status" keys throw and are reported
            // as ERROR by the catch.
            JSONObject responseObject = new JSONObject(response);

            if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {

                String statuscode = responseObject.getString("statuscode");
                String message = responseObject.getString("status");


                // Example: {"statuscode":"PENDING","status":"queued"} calls onResult("PENDING",
                // "Server not Responding!"), and the status text is dropped.
                if (statuscode.equals("SUCCESS")) {

                    callback.onResult(statuscode, message);
                }
                else if(statuscode.equals("FAILED")){
                    callback.onResult(statuscode,  message);
                }
                else {
                    callback.onResult(statuscode, "Server not Responding!");
                }

            } else {
                callback.onResult("ELSE", "Server not Responding!");
            }
        } catch (Exception e) {
            callback.onResult("ERROR", "Something wrong happening!!");
            if (ApiConfig.debugMode) {
                Log.e(TAG, e.toString());
            }
            // The raw body is attached so unparseable replies can be matched to the request that
            // was sent.
            ErrorLogger.getInstance().recordException(new Exception(lastRequest + " " + response));
        }

        if (ApiConfig.debugMode) {
            Log.e(TAG, "Response  :: " + response);
        }

    }


    public void sendRequest(final ResponseListener callback,String url,final Map<String, String> params)
    {
        // One listener field for all requests; each request restores its own listener before
        // its result is delivered.
        this.callback = callback;

        // The anonymous listeners capture this call's callback parameter, so replies are not
        // delivered to a listener set by a later sendRequest.
        Request<String> stringRequest= new ParamStringRequest(url,params,new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The shared onResponse reads the field, not the captured value, so the field must
                // be restored before delegating.
                StatusClient.this.callback = callback;
                StatusClient.this.onResponse(response);
            }
        },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                StatusClient.this.callback = callback;
                StatusClient.this.onErrorResponse(error);
            }
        });
        if (ApiConfig.debugMode)
            Log.e(TAG, url.toString() + params.toString());

        // lastRequest is a single field, so an error report attaches the most recently sent
        // request, not necessarily the one that failed.
        lastRequest =  url.toString() + params.toString();
        // 300 s timeout, one retry, backoff multiplier 1
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1.0f));
        // DefaultRetryPolicy with one retry means a timed-out request is sent at most twice before
        // onErrorResponse runs.
        requestQueue.add(stringRequest);
    }

}
