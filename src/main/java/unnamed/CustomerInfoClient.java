package unnamed;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.Map;

import org.json.JSONObject;

/**
 * Looks up a DTH customer. A found customer is passed on as the raw reply with SUCCESS (the screen
 * reads the records itself); otherwise FAILED, ELSE or ERROR with a message.
 */
public class CustomerInfoClient implements Response.Listener<String>, Response.ErrorListener {
    public static CustomerInfoClient instance;
    public RequestQueue queue;
    public ResponseListener listener;
    public String lastRequest = "blank";

    public CustomerInfoClient(Context context) {
        queue = RequestManager.getInstance(context).getRequestQueue();
    }

    public static CustomerInfoClient getInstance(Context context) {
        if (instance == null) {
            instance = new CustomerInfoClient(context);
        }
        return instance;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        NetworkResponse networkResponse = error.networkResponse;
        if (networkResponse != null && networkResponse.data != null) {
            if (networkResponse.statusCode == 404) {
                listener.onResult("ERROR", ApiConfig.notFoundMessage);
            } else if (networkResponse.statusCode == 500) {
                listener.onResult("ERROR", ApiConfig.genericErrorMessage);
            } else if (networkResponse.statusCode == 503) {
                listener.onResult("ERROR", ApiConfig.maintenanceMessage);
            } else if (networkResponse.statusCode == 504) {
                listener.onResult("ERROR", ApiConfig.gatewayTimeoutMessage);
            } else {
                listener.onResult("ERROR", ApiConfig.internalServerErrorMessage);
            }
        }
        ErrorLogger.getInstance().recordException(new Exception(lastRequest + " " + error.toString()));
    }

    @Override
    public void onResponse(String response) {
        try {
            if (response.equals("null") || response.equals("") || response.equals("[]")) {
                listener.onResult("ELSE", "No Record Found!");
                return;
            }
            JSONObject object = new JSONObject(response);
            if (object.has("status") && object.getString("status").equals("1")) {
                listener.onResult("SUCCESS", response);
            } else {
                listener.onResult("FAILED", object.has("msg") ? object.getString("msg") : "Data not found!");
            }
        } catch (Exception e) {
            listener.onResult("ERROR", "Something wrong happening!!");
            ErrorLogger.getInstance().recordException(new Exception(lastRequest + " " + response));
        }
    }

    public void request(ResponseListener listener, String url, Map<String, String> params) {
        this.listener = listener;
        lastRequest = url + params.toString();
        Request<String> request = new ParamStringRequest(url, params, this, this);
        request.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1.0F));
        queue.add(request);
    }
}
