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
 * Loads a wallet statement into AppData.records and reports "PAYMENT", "ELSE" (no records) or
 * "ERROR" to the newest caller's listener.
 */
public class StatementApi implements Response.Listener<String>, Response.ErrorListener {

    public static final String TAG = "StatementApi";
    public static StatementApi instance;
    public String lastRequest = "blank";
    public RequestQueue requestQueue;
    public ResponseListener listener;

    public StatementApi(Context context) {
        requestQueue = RequestManager.getInstance(context).getRequestQueue();
    }

    public static StatementApi getInstance(Context context) {
        if (instance == null) {
            instance = new StatementApi(context);
        }
        return instance;
    }

    public void request(ResponseListener listener, String url, Map<String, String> params) {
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
                AppData.records = new ArrayList<>();
                listener.onResult("ELSE", "No Record Found!");
                return;
            }
            JSONArray array = new JSONArray(response);
            List<StatementEntry> rows = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                StatementEntry row = new StatementEntry();
                row.setDescription(object.getString("description"));
                row.setCredit(object.getString("credit"));
                row.setDebit(object.getString("debit"));
                row.setBalance(object.getString("balance"));
                row.setTimestamp(object.getString("timestamp"));
                row.setTranId(object.getString("tranid"));
                rows.add(row);
            }
            AppData.records = rows;
            listener.onResult("PAYMENT", "Statement Load");
        } catch (Exception e) {
            listener.onResult("ERROR", "Something wrong happening!!");
            ErrorLogger.getInstance().log(new Exception(lastRequest + " " + response));
            if (ApiConfig.debugMode) Log.e(TAG, e.toString());
        }
    }
}
