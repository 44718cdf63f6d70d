/*
 * Sends a parameterised string request through a shared Volley queue and turns the reply into a
 * single callback.onResult(code, message) call. sendRequest stores the listener and the request
 * text, then queues the request with this object as both the success and the error listener.
 * onResponse parses a JSON object and reports its status code with either the status text or, for
 * code 23, an OTC reference. onErrorResponse maps HTTP status codes to configured messages and
 * logs every failure with the last request text.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import com.android.volley.*;

import java.util.Map;

import org.json.JSONObject;

public class OtcPaymentLoader implements Response.Listener<String>, Response.ErrorListener {

    public static final String TAG = "as";

    public RequestQueue requestQueue;
    public static OtcPaymentLoader instance = null;
    /**
     * Shared by all requests: each sendRequest overwrites it, so a reply to an earlier queued
     * request reaches the listener passed last.
     */
    public ResponseListener callback;

    public String lastRequest = "blank";

    public OtcPaymentLoader(Context context) {
        requestQueue = RequestManager.getInstance(context).getRequestQueue();
    }

    public static OtcPaymentLoader getInstance(Context context) {
        if (instance == null) {
            instance = new OtcPaymentLoader(context);
            new SessionStore(context);
        }
        return instance;
    }


    @Override
    public void onErrorResponse(VolleyError error) {
        try

        {
            NetworkResponse networkResponse = error.networkResponse;

            // Without a response body the callback receives the generic error message.
            if (networkResponse != null && networkResponse.data != null) {

                int errorCode = 0;
                if (networkResponse != null) {
                    errorCode = networkResponse.statusCode;
                }
                // Only 404, 500, 503 and 504 get specific messages; any other status, for example
                // 401 or 502, gets the internal-server-error message.
                if (errorCode == 404) {
                    callback.onResult("ERROR", ApiConfig.notFoundMessage);
                } else if (errorCode == 500) {
                    callback.onResult("ERROR", ApiConfig.genericErrorMessage);
                } else if (errorCode == 503) {
                    callback.onResult("ERROR", ApiConfig.maintenanceMessage);
                } else if (errorCode == 504) {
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

        // Runs after the callback on every error path, including the branch with no response body.
        ErrorLogger.getInstance().log(new Exception(lastRequest + " " + error.toString()));
    }


    @Override
    public void onResponse(String response) {
        try {
            // The literal "null", an empty body or exactly "[]" count as no answer and report ELSE
            // without parsing.
            if (response.equals("null") || response.equals("") || response.equals("[]")) {
                callback.onResult("ELSE", "Server not Responding!");
            } else {
                JSONObject jsonObject = new JSONObject(response);
                // Both keys are required: getString throws when either is missing, and the catch
                // turns that into an ERROR result and a logged exception.
                String statusCode = jsonObject.getString("statuscode");
                String status = jsonObject.getString("status");

                // For example, {"statuscode":"23","status":"ok","OTCReferenceCode":"R1"} gives
                // onResult("23", "R1").
                if (statusCode.equals("23")) {
                    String OTCReferenceCode = jsonObject.getString("OTCReferenceCode");
                    callback.onResult(statusCode, OTCReferenceCode);
                } else {
                    callback.onResult(statusCode, status);
                }
            }

        } catch (Exception e) {
            callback.onResult("ERROR", "Something wrong happening!!");
            ErrorLogger.getInstance().log(new Exception(lastRequest + " " + response));
            if (ApiConfig.debugMode) {
                Log.e(TAG, e.toString());
            }
        }
        if (ApiConfig.debugMode) {
            Log.e(TAG, "Response  :: " + response);
        }
    }


    public void sendRequest(final ResponseListener callback, String url, final Map<String, String> params) {
        this.callback = callback;
        ParamStringRequest request = new ParamStringRequest(url, params, this, this);

        if (ApiConfig.debugMode) {
            Log.e(TAG, url.toString() + params.toString());
        }
        lastRequest = url.toString() + params.toString();
        // The timeout is 5*60*1000 = 300000 ms with one retry; a backoff multiplier of 1.0 keeps
        // the retry at the same timeout.
        request.setRetryPolicy(new
                DefaultRetryPolicy(5 * 60 * 1000,
                1, 1.0f));

        requestQueue.add(request);

    }
}
