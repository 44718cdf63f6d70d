package unnamed;

import android.content.Context;
import android.util.Log;

import java.util.Map;

import org.json.JSONObject;

public class StatusClient implements wg.b<String>, wg.a {


    public final static String TAG = "lq";

    public static StatusClient instance;
    // url + params of the last request, attached to reported errors
    public String lastRequest = "blank";
    public vg requestQueue;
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
            // The SessionStore is built and discarded; only its constructor's effects remain.
            new SessionStore(context);

        }

        return instance;
    }

    @Override
    public void a(bh error) {
        int statusCode = 0;

        try {
            sg networkResponse = error.b;
            // No network response or body means no callback, only the report below.
            if (networkResponse != null && networkResponse.b != null)
            {
                if (networkResponse != null) {
                    statusCode = networkResponse.a;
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
                if (ApiConfig.debug) {
                    Log.e(TAG, "onErrorResponse  :: " + error.getMessage());
                }

            }
        } catch (Exception ep) {
            ep.printStackTrace();
            callback.onResult("ERROR", ApiConfig.internalServerErrorMessage);
        }

        // Every error is reported, including those that skipped the callback.
        y71.a().d(new Exception(lastRequest + " " + error.toString()));

    }

    @Override
    public void b(String response) {

        try {

            JSONObject responseObject = new JSONObject(response);

            // Runs after the parse, so "" and "[]" throw and end in "ERROR"; only a literal "null"
            // string yields "ELSE".
            if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {

                // Both keys are required; a missing one throws and is reported as "ERROR".
                String statuscode = responseObject.getString("statuscode");
                String message = responseObject.getString("status");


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
            if (ApiConfig.debug) {
                Log.e(TAG, e.toString());
            }
            y71.a().d(new Exception(lastRequest + " " + response));
        }

        if (ApiConfig.debug) {
            Log.e(TAG, "Response  :: " + response);
        }

    }


    public void sendRequest(final ResponseListener callback,String url,final Map<String, String> params)
    {
        // One listener field for all requests; a newer call replaces the listener of a pending
        // one.
        this.callback = callback;

        ug<String> stringRequest= new StringRequest(url,params,this,this);
        if (ApiConfig.debug)
            Log.e(TAG, url.toString() + params.toString());

        lastRequest =  url.toString() + params.toString();
        // 300 s timeout, one retry, backoff multiplier 1
        stringRequest.V(new mg(300000, 1, 1.0f));
        requestQueue.a(stringRequest);
    }

}
