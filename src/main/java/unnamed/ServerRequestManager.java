/*
 * Sends string requests with a parameter map through a shared Volley queue and turns each reply
 * into a (result, message) pair for a ResponseListener. One instance is kept for the process.
 * sendRequest stores the caller's listener and the request text, and that request's Volley
 * callbacks restore the listener before onResponse or onErrorResponse reads it. Reply bodies are
 * parsed as JSON with statuscode and status fields, and HTTP failures are mapped to fixed
 * ApiConfig messages.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import com.android.volley.*;

import java.util.Map;

import org.json.JSONObject;

public class ServerRequestManager implements Response.Listener<String>, Response.ErrorListener {
    public static final String TAG = "";
    public static ServerRequestManager instance;
    public ResponseListener callback;
    /**
     * Url and params of the most recent send, written into logged exceptions.
     */
    public String lastRequest = "blank";
    public RequestQueue requestQueue;

    public ServerRequestManager(Context context) {
        this.requestQueue = RequestManager.getInstance(context).getRequestQueue();
    }

    /**
     * Created on the first call. Later calls ignore their context and return the same instance.
     */
    public static ServerRequestManager getInstance(Context context) {
        if (instance == null) {
            instance = new ServerRequestManager(context);
            new SessionStore(context);
        }
        return instance;
    }

    @Override
    public void onResponse(String response) {
        try {
            // Bodies equal to "null", "" or "[]" give result "ELSE" without any parsing.
            if (response.equals("null") || response.equals("") || response.equals("[]")) {
                this.callback.onResult("ELSE", "Server not Responding!");
            } else {
                JSONObject jsonObject = new JSONObject(response);
                String statuscode = jsonObject.getString("statuscode");
                String status = jsonObject.getString("status");
                // SUCCESS and FAILED pass the server's status text through. Any other statuscode
                // is forwarded with a generic message instead of the status.
                if (statuscode.equals("SUCCESS")) {
                    this.callback.onResult(statuscode, status);
                } else if (statuscode.equals("FAILED")) {
                    this.callback.onResult(statuscode, status);
                } else {
                    this.callback.onResult(statuscode, "Server not Responding!");
                }
            }
        } catch (Exception e) {
            // A body that is not JSON, or that lacks either field, ends here as "ERROR", and the
            // request text plus the raw body is logged.
            this.callback.onResult("ERROR", "Something wrong happening!!");
            ErrorLogger.getInstance().logException(new Exception(lastRequest + " " + response));
            if (ApiConfig.debugMode) {
                Log.e(TAG, e.toString());
            }
        }
        if (ApiConfig.debugMode) {
            Log.e(TAG, "Response  :: " + response);
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            // When no HTTP response or body came back, the else branch reports the internal-server
            // message.
            if (!(error.networkResponse == null || error.networkResponse.data == null)) {
                int statusCode = error.networkResponse != null ? error.networkResponse.statusCode : 0;
                // 404, 500, 503 and 504 each have their own message; any other status code gets
                // the internal-server one.
                if (statusCode == 404) {
                    this.callback.onResult("ERROR", ApiConfig.notFoundMessage);
                } else if (statusCode == 500) {
                    this.callback.onResult("ERROR", ApiConfig.genericErrorMessage);
                } else if (statusCode == 503) {
                    this.callback.onResult("ERROR", ApiConfig.maintenanceMessage);
                } else if (statusCode == 504) {
                    this.callback.onResult("ERROR", ApiConfig.gatewayTimeoutMessage);
                } else {
                    this.callback.onResult("ERROR", ApiConfig.internalServerErrorMessage);
                }
                if (ApiConfig.debugMode) {
                    Log.e(TAG, "onErrorResponse  :: " + error.getMessage());
                }
            } else {
                this.callback.onResult("ERROR", ApiConfig.internalServerErrorMessage);
            }
        } catch (Exception e) {
            e.printStackTrace();
            this.callback.onResult("ERROR", ApiConfig.internalServerErrorMessage);
        }
        // Runs for every error, whichever branch ran above, so each failed request is logged with
        // its request text.
        ErrorLogger.getInstance().logException(new Exception(lastRequest + " " + error.toString()));
    }

    public void sendRequest(final ResponseListener resultCallback, String url, Map<String, String> params) {
        this.callback = resultCallback;
        Request<String> request = new ParamStringRequest(url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Resets the shared callback, because another sendRequest may have replaced it
                // while this request was in flight.
                callback = resultCallback;
                ServerRequestManager.this.onResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callback = resultCallback;
                ServerRequestManager.this.onErrorResponse(error);
            }
        });
        if (ApiConfig.debugMode) {
            Log.e(TAG, url.toString() + params.toString());
        }
        this.lastRequest = url.toString() + params.toString();
        // The initial timeout is 300000 ms with one retry. Volley adds timeout × multiplier before
        // retrying, so with 1.0 the second attempt waits up to 600000 ms.
        request.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1.0f));
        this.requestQueue.add(request);
    }
}
