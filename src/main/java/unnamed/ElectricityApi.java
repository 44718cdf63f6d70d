/*
 * Sends form-parameter POST requests through a shared Volley queue and turns each reply into a
 * (code, message) pair for a ResponseListener. sendRequest stores the caller's callback and the
 * request text in lastRequest, then queues a ParamStringRequest. That request's listeners point
 * the shared callback field back at that caller before handing off to onResponse or
 * onErrorResponse. onResponse reads "statuscode" and "status" from a JSON object and renames "TXN"
 * to "SEND". onErrorResponse maps HTTP status codes to ApiConfig messages and records every
 * failure with ErrorLogger.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import java.util.Map;

import com.android.volley.*;

import org.json.JSONObject;

public class ElectricityApi implements Response.Listener<String>, Response.ErrorListener {
    /**
     * Created by the first getInstance call; later calls return it and ignore their context.
     */
    public static ElectricityApi instance;
    public RequestQueue queue;
    /**
     * Set to each request's own callback just before its response or error is delivered.
     */
    public ResponseListener callback;
    public static final String TAG = "xl";
    public ElectricityApi(Context context) {
        queue = RequestManager.getInstance( context ).getRequestQueue();
    }


    /**
     * Also constructs a SessionStore from the same context on first use; the object itself is not
     * kept.
     */
    public static ElectricityApi getInstance(Context context) {
        if (instance == null) {
            instance = new ElectricityApi(context);
            new SessionStore(context);

        }
        return instance;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            NetworkResponse networkResponse = error.networkResponse;
            // Errors without a response body, such as timeouts or no connection, report a generic
            // error to the callback and are recorded below.
            if (networkResponse != null && networkResponse.data != null) {
                int statusCode = 0;
                if (networkResponse != null) {
                    statusCode = networkResponse.statusCode;
                }
                // Example: a 503 with a body reports maintenanceMessage, while a 502 falls through
                // to internalServerErrorMessage.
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

        } catch (Exception e) {
            // A failure while building the report, including a callback that throws, still ends in
            // one more generic ERROR result to the same callback.
            e.printStackTrace();
            callback.onResult("ERROR", ApiConfig.internalServerErrorMessage);
        }
       // Runs after every branch, so each failure is recorded together with the URL and parameters
       // of the most recent sendRequest.
       ErrorLogger.getInstance( ).recordException( new Exception(  lastRequest + " " +error.toString() ));
    }
    /**
     * Starts as "blank" until the first sendRequest.
     */
    public  String lastRequest = "blank" ;
    @Override
    public void onResponse(String res) {
        try {
            JSONObject respObj = new JSONObject(res);
            if(!res.equals("null") && !res.equals("") && !res.equals("[]"))
            {
                // A reply lacking either key throws here and reaches the catch, which reports
                // ERROR and records the body. Example: {"statuscode":"TXN","status":"Pending"}
                // yields ("SEND","Pending"), while {"statuscode":"FAILED","status":"x"} passes
                // through as ("FAILED","x").
                String statusCode = respObj.getString("statuscode");
                String message = respObj.getString("status");
                if(statusCode.equals("TXN"))
                {
                    callback.onResult("SEND", message);
                }else  {
                    callback.onResult(statusCode, message);
                }
            }

        } catch (Exception e) {
            callback.onResult("ERROR", "Something wrong happening!!");
            ErrorLogger.getInstance( ).recordException( new Exception(  lastRequest + " " +res));
            if(ApiConfig.debugMode){
                Log.e( TAG, e.toString()  );
            }

        }
        // Logged after every outcome, success or failure, when debug mode is on.
        if(ApiConfig.debugMode){
            Log.e( TAG, "Response  :: " + res  );
        }
    }

    public void sendRequest(final ResponseListener callback , String url , Map<String, String> params) {
        this.callback = callback;
        Request<String> postRequest = new ParamStringRequest(url , params , new Response.Listener<String>() {
            @Override
            public void onResponse(String res) {
                // Several requests can be in flight at once, so resetting the shared field here
                // makes the reply reach the callback of the request it answers.
                ElectricityApi.this.callback = callback;
                ElectricityApi.this.onResponse(res);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ElectricityApi.this.callback = callback;
                ElectricityApi.this.onErrorResponse(error);
            }
        });
        if(ApiConfig.debugMode ) {
            Log.e( TAG, url.toString() + params.toString() );
        }
        lastRequest = url.toString() + params.toString() ;
        // Volley's DefaultRetryPolicy(timeout, retries, multiplier): 300000 ms (five minutes) for
        // the first attempt and one retry. With a multiplier of 1, the retry's timeout doubles to
        // 600000 ms.
        postRequest.setRetryPolicy( new DefaultRetryPolicy(
                300000,
                1,
                1f
        ));
        queue.add(postRequest);
    }
}
