/*
 * Sends form-parameter string requests through a shared Volley queue and reports each reply or
 * failure to a ResponseListener as a tag and a message. getInstance builds one shared client
 * lazily and also constructs a SessionStore at that point. sendRequest stores the caller's
 * listener and a key made from the URL and parameters, then queues the request. Replies go through
 * onResponse, which parses JSON; failures go through onErrorResponse, which maps HTTP status codes
 * to configured messages. Both paths send failures to ErrorLogger together with the stored key.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import com.android.volley.*;

import java.util.Map;

import org.json.JSONObject;

public class ApiClient implements Response.Listener<String>, Response.ErrorListener {
    public static final String TAG = "bq";

    public static ApiClient instance;
    public RequestQueue requestQueue;
    public ResponseListener listener;
    /**
     * Overwritten by every sendRequest, so it holds the key of the most recently sent request, not
     * necessarily the request whose reply is being handled.
     */
    public String requestKey = "blank";

    public ApiClient(Context c) {
        requestQueue = RequestManager.getInstance(c).getRequestQueue();
    }

    public static ApiClient getInstance(Context c) {
        if (instance == null) {
            instance = new ApiClient(c);
            // Only runs alongside the first instance; the object is not kept, so only its
            // constructor's effects matter.
            new SessionStore(c);
        }
        return instance;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            if (error.networkResponse != null && error.networkResponse.data != null) {
                int statusCode = 0;
                NetworkResponse response = error.networkResponse;
                if (response != null) {
                    statusCode = response.statusCode;
                }

                // Only responses that carry a body reach this switch; a timeout or no-connection
                // error has no networkResponse and is reported by the else branch below.
                switch (statusCode) {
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

                    // Any other code with a body, such as 400 or 401, gets the
                    // internal-server-error message.
                    default:
                        listener.onResult("ERROR", ApiConfig.internalServerErrorMessage);
                        break;
                }
                // Debug logging happens only in this branch, for errors that came with a response
                // body.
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
        // Runs for every error, including those without a network response, so each failure is
        // logged once with the key of the latest request.
        ErrorLogger.getInstance().logError(new Exception(requestKey + " " + error.toString()));
    }

    @Override
    public void onResponse(String response) {
        String stritemname = "", stritemvalue = "";
        try {
            JSONObject responseObject = new JSONObject(response);
            if (response.equals("null") || response.equals("") || response.equals("[]")) {
                stritemname = "ELSE";
                listener.onResult(stritemname, "Server not Responding!");
            } else {
                // getString throws if either key is missing, which sends the reply to the catch
                // below as ERROR.
                stritemname = responseObject.getString("statuscode");
                stritemvalue = responseObject.getString("status");
                // A SUCCESS status is reported under the tag CRDR with the status text. FAILED
                // passes through with its own text. Any other statuscode is passed as the tag with
                // a fixed message.
                if (stritemname.equals("SUCCESS")) {
                    listener.onResult("CRDR", stritemvalue);
                } else if (stritemname.equals("FAILED")) {
                    listener.onResult(stritemname, stritemvalue);
                } else {
                    listener.onResult(stritemname, "Server not Responding!");
                }
            }
        } catch (Exception e) {
            listener.onResult("ERROR", "Something wrong happening!!");
            // Logs the raw body, so the unparsable reply can be seen next to its request key.
            ErrorLogger.getInstance().logError(new Exception(requestKey + " " + response));
            if (ApiConfig.debugMode) {
                Log.e(TAG, e.toString());
            }
        }

        if (ApiConfig.debugMode) {
            Log.e(TAG, "Response  :: " + response);
        }
    }

    public void sendRequest(final ResponseListener resListener, String api, final Map<String, String> mailMap) {
        // The single shared instance keeps one listener field, so each request restores its own
        // listener before its reply is handled.
        listener = resListener;
        // The key is the URL followed by the map's toString, for example api "login" with {id=7}
        // gives "login{id=7}".
        StringBuilder keySb = new StringBuilder();
        keySb.append(api);
        keySb.append(mailMap.toString());
        requestKey = keySb.toString();
        Request<String> request = new ParamStringRequest(api, mailMap, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                listener = resListener;
                ApiClient.this.onResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener = resListener;
                ApiClient.this.onErrorResponse(error);
            }
        });
        if (ApiConfig.debugMode) {
            Log.e(TAG, api.toString() + mailMap.toString());
        }
        // Sets a 300000 ms (five-minute) timeout with one retry. With a backoff multiplier of 1.0,
        // Volley adds the current timeout to itself, so the retry may wait up to 600000 ms.
        request.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1.0F));
        requestQueue.add(request);
    }
}
