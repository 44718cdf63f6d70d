package unnamed;

import android.content.Context;
import android.util.Log;

import com.android.volley.*;

import java.util.Map;

import org.json.JSONObject;

/**
 * Sends a profile or KYC update (ProfileActivity, KycActivity). A saved update reaches the listener
 * as "UPDATE"; "FAILED" and "ERROR" carry the message to show.
 */
public class ProfileUpdateRequest implements Response.Listener<String>, Response.ErrorListener {
    public static final String TAG = "ProfileUpdateRequest";
    public static ProfileUpdateRequest instance;
    public ResponseListener callback;
    public String lastRequest = "blank";
    public RequestQueue requestQueue;

    public ProfileUpdateRequest(Context context) {
        this.requestQueue = RequestManager.getInstance(context).getRequestQueue();
    }

    public static ProfileUpdateRequest getInstance(Context context) {
        if (instance == null) {
            instance = new ProfileUpdateRequest(context);
        }
        return instance;
    }

    @Override
    public void onResponse(String response) {
        try {
            if (response.equals("null") || response.equals("") || response.equals("[]")) {
                this.callback.onResult("ELSE", "Server not Responding!");
            } else {
                JSONObject jsonObject = new JSONObject(response);
                String statuscode = jsonObject.getString("statuscode");
                String status = jsonObject.getString("status");
                if (statuscode.equals("SUCCESS")) {
                    this.callback.onResult("UPDATE", status);
                } else if (statuscode.equals("FAILED")) {
                    this.callback.onResult(statuscode, status);
                } else {
                    this.callback.onResult(statuscode, "Server not Responding!");
                }
            }
        } catch (Exception e) {
            this.callback.onResult("ERROR", "Something wrong happening!!");
            ErrorLogger.getInstance().logException(new Exception(lastRequest + " " + response));
        }
        if (ApiConfig.debugMode) {
            Log.e(TAG, "Response  :: " + response);
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        NetworkResponse networkResponse = error.networkResponse;
        if (networkResponse != null && networkResponse.data != null) {
            if (networkResponse.statusCode == 404) {
                this.callback.onResult("ERROR", ApiConfig.notFoundMessage);
            } else if (networkResponse.statusCode == 500) {
                this.callback.onResult("ERROR", ApiConfig.genericErrorMessage);
            } else if (networkResponse.statusCode == 503) {
                this.callback.onResult("ERROR", ApiConfig.maintenanceMessage);
            } else if (networkResponse.statusCode == 504) {
                this.callback.onResult("ERROR", ApiConfig.gatewayTimeoutMessage);
            } else {
                this.callback.onResult("ERROR", ApiConfig.internalServerErrorMessage);
            }
        }
        ErrorLogger.getInstance().logException(new Exception(lastRequest + " " + error.toString()));
    }

    public void send(ResponseListener listener, String url, Map<String, String> params) {
        this.callback = listener;
        Request<String> request = new ParamStringRequest(url, params, this, this);
        this.lastRequest = url;
        request.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1.0f));
        this.requestQueue.add(request);
    }
}
