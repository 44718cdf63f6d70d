package unnamed;

import android.content.Context;
import android.util.Log;

import com.android.volley.*;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Loads a fund transfer or fund received statement into AppData.fundTransferList and reports
 * "FUND", "ELSE" (no records) or "ERROR" to the newest caller's listener.
 */
public class FundTransferRequest implements Response.Listener<String>, Response.ErrorListener {

    public static final String TAG = "FundTransferRequest";
    public static FundTransferRequest instance;
    public String lastRequest = "blank";
    public RequestQueue requestQueue;
    public ResponseListener listener;

    public FundTransferRequest(Context context) {
        requestQueue = RequestManager.getInstance(context).getRequestQueue();
    }

    public static FundTransferRequest getInstance(Context context) {
        if (instance == null) {
            instance = new FundTransferRequest(context);
        }
        return instance;
    }

    public void serverRequest(ResponseListener listener, String url, Map<String, String> params) {
        this.listener = listener;
        lastRequest = url + params.toString();
        Request<String> request = new ParamStringRequest(url, params, this, this);
        request.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1f));
        requestQueue.add(request);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        if (error.networkResponse != null && error.networkResponse.data != null) {
            int code = error.networkResponse.statusCode;
            if (code == 404) {
                listener.onResult("ERROR", ApiConfig.notFoundMessage);
            } else if (code == 500) {
                listener.onResult("ERROR", ApiConfig.genericErrorMessage);
            } else if (code == 503) {
                listener.onResult("ERROR", ApiConfig.maintenanceMessage);
            } else if (code == 504) {
                listener.onResult("ERROR", ApiConfig.gatewayTimeoutMessage);
            } else {
                listener.onResult("ERROR", ApiConfig.internalServerErrorMessage);
            }
        }
        ErrorLogger.getInstance().log(new Exception(lastRequest + " " + error.toString()));
    }

    @Override
    public void onResponse(String response) {
        try {
            if (response.equals("null") || response.equals("") || response.equals("[]")) {
                AppData.fundTransferList = new ArrayList<>();
                listener.onResult("ELSE", "No Record Found!");
                return;
            }
            JSONArray array = new JSONArray(response);
            List<ResponseData> rows = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                ResponseData row = new ResponseData();
                row.setUsername(object.getString("username"));
                row.setName(object.getString("name"));
                row.setAmount(object.getString("amount"));
                row.setType(object.getString("type"));
                row.setRemark(object.getString("remark"));
                row.setTimestamp(object.getString("timestamp"));
                row.setTranId(object.getString("tranid"));
                rows.add(row);
            }
            AppData.fundTransferList = rows;
            listener.onResult("FUND", "Statement Load");
        } catch (Exception e) {
            listener.onResult("ERROR", "Something wrong happening!!");
            ErrorLogger.getInstance().log(new Exception(lastRequest + " " + response));
            if (ApiConfig.debugMode) Log.e(TAG, e.toString());
        }
    }
}
