package unnamed;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fetches the set-top-box plans of a DTH operator into AppData.dthPlans and reports PLAN, or the
 * reply's code and message, or ERROR.
 */
public class PlanApiClient implements Response.Listener<String>, Response.ErrorListener {
    public static PlanApiClient instance;
    public RequestQueue queue;
    public ResponseListener listener;
    public String lastRequest = "blank";

    public PlanApiClient(Context context) {
        queue = RequestManager.getInstance(context).getRequestQueue();
    }

    public static PlanApiClient getInstance(Context context) {
        if (instance == null) {
            instance = new PlanApiClient(context);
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
            String statusCode = object.getString("statuscode");
            if (statusCode.equals("SUCCESS")) {
                List<DthPlan> plans = new ArrayList<>();
                JSONArray array = new JSONArray(object.getString("plans"));
                for (int i = 0; i < array.length(); i++) {
                    JSONObject plan = array.getJSONObject(i);
                    plans.add(new DthPlan(plan.getString("planname"), plan.getString("boxname"),
                            plan.getString("packdescription"), plan.getString("amount"), plan.getString("opcode")));
                }
                AppData.dthPlans = plans;
                listener.onResult("PLAN", object.getString("status"));
            } else {
                listener.onResult(statusCode, object.getString("status"));
            }
        } catch (Exception e) {
            listener.onResult("ERROR", "Something wrong happening!!");
            ErrorLogger.getInstance().recordException(new Exception(lastRequest + " " + response));
        }
    }

    public void sendRequest(ResponseListener listener, String url, Map<String, String> params) {
        this.listener = listener;
        lastRequest = url + params.toString();
        Request<String> request = new ParamStringRequest(url, params, this, this);
        request.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1.0F));
        queue.add(request);
    }
}
