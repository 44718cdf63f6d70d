package unnamed;

import android.content.Context;
import android.util.Log;

import com.android.volley.*;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Map;

/**
 * Process-wide Volley client for the bill lookup. A reply {"statuscode":"SUCCESS"|"FAILED",
 * "status":"true"|"false","data":[bill entries]} fills AppData.billDetails and is reported as
 * ("BILL", status); any other code is reported as ("ERROR", status). Reports go to the most
 * recently set listener.
 */
public class BillRequestManager implements Response.Listener<String>, Response.ErrorListener {
    public static BillRequestManager instance;
    public RequestQueue queue;
    public ResponseListener callback;
    public static final String TAG = "bill";

    public BillRequestManager(Context context) {
        queue = RequestManager.getInstance(context).getRequestQueue();
    }

    public static BillRequestManager getInstance(Context context) {
        if (instance == null) {
            instance = new BillRequestManager(context);
        }
        return instance;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            NetworkResponse networkResponse = error.networkResponse;
            if (networkResponse != null && networkResponse.data != null) {
                int statusCode = networkResponse.statusCode;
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
            }
        } catch (Exception e) {
            e.printStackTrace();
            callback.onResult("ERROR", ApiConfig.internalServerErrorMessage);
        }
        ErrorLogger.getInstance().recordException(new Exception(error.toString()));
    }

    @Override
    public void onResponse(String res) {
        try {
            JSONObject respObj = new JSONObject(res);
            String statusCode = respObj.getString("statuscode");
            String message = respObj.getString("status");
            if (statusCode.equals("SUCCESS") || statusCode.equals("FAILED")) {
                JSONArray data = new JSONArray(respObj.getString("data"));
                ArrayList<BillDetails> bills = new ArrayList<>();
                Gson gson = new Gson();
                for (int i = 0; i < data.length(); i++) {
                    bills.add(gson.fromJson(data.getJSONObject(i).toString(), BillDetails.class));
                }
                AppData.billDetails = bills;
                callback.onResult("BILL", message);
            } else {
                callback.onResult("ERROR", message);
            }
        } catch (Exception e) {
            callback.onResult("ERROR", "Something wrong happening!!");
            ErrorLogger.getInstance().recordException(e);
        }
        if (ApiConfig.debugMode) {
            Log.e(TAG, "Response  :: " + res);
        }
    }

    public void sendRequest(ResponseListener callback, String url, Map<String, String> params) {
        this.callback = callback;
        Request<String> postRequest = new ParamStringRequest(url, params, this, this);
        postRequest.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1f));
        queue.add(postRequest);
    }
}
