package unnamed;

import android.content.Context;
import android.util.Log;

import com.android.volley.*;

import java.util.Map;

import org.json.JSONObject;

/**
 * A request whose reply carries statuscode and status: SUCCESS is reported under the subclass's own code,
 * other codes as sent.
 */
public abstract class StatusCodeRequest implements Response.Listener<String>, Response.ErrorListener {

    public RequestQueue requestQueue;
    public ResponseListener listener;
    public String lastRequest = "blank";
    private final String successCode;

    protected StatusCodeRequest(Context context, String successCode) {
        requestQueue = RequestManager.getInstance(context).getRequestQueue();
        this.successCode = successCode;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            if (error.networkResponse != null && error.networkResponse.data != null) {
                int responseCode = error.networkResponse.statusCode;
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
            }
        } catch (Exception e) {
            e.printStackTrace();
            listener.onResult("ERROR", ApiConfig.internalServerErrorMessage);
        }
        ErrorLogger.getInstance().logException(new Exception(lastRequest + " " + error.toString()));
    }

    @Override
    public void onResponse(String response) {
        try {
            if (response.equals("null") || response.equals("") || response.equals("[]")) {
                listener.onResult("ELSE", "Server not Responding!");
            } else {
                JSONObject jsonObject = new JSONObject(response);
                String statusCode = jsonObject.getString("statuscode");
                String status = jsonObject.getString("status");
                if (statusCode.equals("SUCCESS")) {
                    statusCode = successCode;
                }
                listener.onResult(statusCode, status);
            }
        } catch (Exception e) {
            listener.onResult("ERROR", "Something wrong happening!!");
            ErrorLogger.getInstance().logException(new Exception(lastRequest + " " + response));
        }
        if (ApiConfig.debugMode) {
            Log.e(getClass().getSimpleName(), "Response  :: " + response);
        }
    }

    public void send(ResponseListener listener, String url, Map<String, String> params) {
        this.listener = listener;
        ParamStringRequest request = new ParamStringRequest(url, params, this, this);
        lastRequest = url + params.toString();
        request.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1.0f));
        requestQueue.add(request);
    }

    /** The Eko customer and recipient screens call send by this name. */
    public void sendRequest(ResponseListener listener, String url, Map<String, String> params) {
        send(listener, url, params);
    }
}
