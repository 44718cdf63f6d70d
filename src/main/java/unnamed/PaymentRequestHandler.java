package unnamed;

import android.content.Context;
import android.util.Log;

import com.android.volley.*;

import java.util.Map;

import org.json.JSONObject;

// Handles Response and Error for Payment

public class PaymentRequestHandler implements Response.Listener<String>, Response.ErrorListener {

    public static final String TAG = "br"; // just some name for Debugging the Log-cat.
    public RequestQueue requestQueue;  // to queue the network requests
    public ResponseListener listener; // to send response and error string to the caller
    public static PaymentRequestHandler instance; // the object of the class
    public String lastRequest = "blank";// last request URL and parameters, reported together with errors

    // getting the Singleton instance of the class
    public static PaymentRequestHandler getInstance(Context context) {
        // Only the first call builds the handler and a SessionStore; later calls return that same
        // object and ignore the Context they pass.
        if (instance == null) {
            instance = new PaymentRequestHandler(context);
            new SessionStore(context);
        }
        return instance;
    }

    // constructor obtaining the RequestQueue used for sending requests
    public PaymentRequestHandler(Context context) {
        requestQueue = RequestManager.getInstance(context).getRequestQueue();
    }

    @Override
    public void onErrorResponse(VolleyError error) {

        try {
            NetworkResponse response = error.networkResponse;

            // Errors carrying a response body are mapped by status here; an error with no
            // response reports ERROR with the internal server error text.
            if (response != null && response.data != null) {

                int errorStatus = 0;

                if (response != null) {

                    errorStatus = response.statusCode;
                }

                // Maps the HTTP status to a user message; any status not listed, e.g. 401, gets
                // the internal server error text. The code sent is always ERROR.
                if (errorStatus == 404)

                    listener.onResult("ERROR", ApiConfig.notFoundMessage);

                else if (errorStatus == 500)

                    listener.onResult("ERROR", ApiConfig.genericErrorMessage);

                else if (errorStatus == 503)

                    listener.onResult("ERROR", ApiConfig.maintenanceMessage);

                else if (errorStatus == 504)

                    listener.onResult("ERROR", ApiConfig.gatewayTimeoutMessage);
                else
                    listener.onResult("ERROR", ApiConfig.internalServerErrorMessage);


                if (ApiConfig.debugMode)
                    Log.e(TAG, "onErrorResponse  :: " + error.getMessage());

            } else {
                listener.onResult("ERROR", ApiConfig.internalServerErrorMessage);
            }
        } catch (Exception ex) {

            ex.printStackTrace();

            // Any exception while mapping still reports ERROR with the internal server error text.
            listener.onResult("ERROR", ApiConfig.internalServerErrorMessage);

        }

        // Runs for every error, with or without a response, prefixed by the request that failed.
        ErrorLogger.getInstance().log(new Exception(lastRequest + " " + error.toString()));
    }

    @Override
    public void onResponse(String response) {

        try {
            JSONObject jObj = new JSONObject(response);
            if (response.equals("null") || response.equals("") || response.equals("[]")) {
                listener.onResult("ELSE", "Server not Responding!");
            } else {
                String status = jObj.getString("statuscode");
                String message = jObj.getString("status");

                // SUCCESS is reported as PAY with the server message; FAILED passes through as is;
                // any other status keeps its code but gets a fixed message.
                if (status.equals("SUCCESS"))
                    listener.onResult("PAY", message);
                else if (status.equals("FAILED"))
                    listener.onResult(status, message);
                else
                    listener.onResult(status, "Server not Responding!");

            }
        } catch (Exception e) {
            // Reached on unparsable JSON or a missing statuscode or status key; the raw body is
            // logged with the request.
            listener.onResult("ERROR", "Something wrong happening!!");
            ErrorLogger.getInstance().log(new Exception(lastRequest + " " + response));

            if (ApiConfig.debugMode)
                Log.e(TAG, e.toString());
        }

        if (ApiConfig.debugMode)
            Log.e(TAG, "Response  :: " + response);
    }

    public void sendRequest(final ResponseListener listener, String url, final Map<String, String> postMap) {

        // Each request keeps its own listener, set as the current one when its reply arrives.
        this.listener = listener;

        Request<String> stringRequest = new ParamStringRequest(url, postMap, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                PaymentRequestHandler.this.listener = listener;
                PaymentRequestHandler.this.onResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                PaymentRequestHandler.this.listener = listener;
                PaymentRequestHandler.this.onErrorResponse(error);
            }
        });

        if (ApiConfig.debugMode)
            Log.e(TAG, url.toString() + postMap.toString());
        lastRequest = url.toString() + postMap.toString();

        // 300000 ms timeout with one retry; Volley grows the timeout by itself times 1.0, so the
        // retry waits 300000 + 300000 = 600000 ms.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1.0f));
        requestQueue.add(stringRequest);
    }
}
