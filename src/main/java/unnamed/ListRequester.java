package unnamed;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Map;

/**
 * Sends a list request and parses the reply, a JSON array of rows, through the subclass: a body
 * "null", "" or "[]" is "ELSE", a mobile-v5 envelope object is "ERROR" with its status text.
 */
public abstract class ListRequester implements Response.Listener<String>, Response.ErrorListener {
    public final String tag;
    public RequestQueue requestQueue;
    public ResponseListener listener;
    public String lastRequest = "blank";

    public ListRequester(Context context, String tag) {
        this.tag = tag;
        requestQueue = RequestManager.getInstance(context).getRequestQueue();
    }

    /**
     * Stores the rows and returns the code for the listener.
     */
    public abstract String parse(JSONArray rows) throws Exception;

    /**
     * Clears the stored rows when the server has none.
     */
    public abstract void clear();

    public void sendRequest(ResponseListener listener, String url, Map<String, String> params) {
        this.listener = listener;
        lastRequest = url + params.toString();
        if (ApiConfig.debugMode) {
            Log.e(tag, lastRequest);
        }
        Request<String> request = new ParamStringRequest(url, params, this, this);
        request.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1.0F));
        requestQueue.add(request);
    }

    @Override
    public void onResponse(String response) {
        try {
            if (response.equals("null") || response.equals("") || response.equals("[]")) {
                clear();
                listener.onResult("ELSE", "No Record Found!");
            } else if (response.trim().startsWith("{")) {
                listener.onResult("ERROR", new JSONObject(response).getString("status"));
            } else {
                String code = parse(new JSONArray(response));
                listener.onResult(code, "Load");
            }
        } catch (Exception e) {
            listener.onResult("ERROR", "Something wrong happening!!");
            ErrorLogger.getInstance().log(new Exception(lastRequest + " " + response));
        }
        if (ApiConfig.debugMode) {
            Log.e(tag, "Response  :: " + response);
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        NetworkResponse response = error.networkResponse;
        if (response != null && response.data != null) {
            if (response.statusCode == 404) {
                listener.onResult("ERROR", ApiConfig.notFoundMessage);
            } else if (response.statusCode == 500) {
                listener.onResult("ERROR", ApiConfig.genericErrorMessage);
            } else if (response.statusCode == 503) {
                listener.onResult("ERROR", ApiConfig.maintenanceMessage);
            } else if (response.statusCode == 504) {
                listener.onResult("ERROR", ApiConfig.gatewayTimeoutMessage);
            } else {
                listener.onResult("ERROR", ApiConfig.internalServerErrorMessage);
            }
        }
        ErrorLogger.getInstance().log(new Exception(lastRequest + " " + error.toString()));
    }
}
