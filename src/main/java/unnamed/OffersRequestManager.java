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
 * Fetches the R-offers of a number into PlanCache.offers and reports SUCCESS, FAILED, ELSE or
 * ERROR to the most recently set listener.
 */
public class OffersRequestManager implements Response.Listener<String>, Response.ErrorListener {
    public static OffersRequestManager instance;
    public RequestQueue queue;
    public ResponseListener listener;
    public String lastRequest = "blank";

    public OffersRequestManager(Context context) {
        queue = RequestManager.getInstance(context).getRequestQueue();
    }

    public static OffersRequestManager getInstance(Context context) {
        if (instance == null) {
            instance = new OffersRequestManager(context);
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
            String status = object.has("status") ? object.getString("status") : "";
            if (status.equals("1")) {
                List<PlanItem2> offers = new ArrayList<>();
                JSONArray records = new JSONArray(object.getString("records"));
                for (int i = 0; i < records.length(); i++) {
                    JSONObject record = records.getJSONObject(i);
                    PlanItem2 offer = new PlanItem2();
                    offer.setPrice(record.getString("rs"));
                    offer.setDescription(record.has("desc") ? record.getString("desc") : "");
                    offer.setType(ApiConfig.rofferType);
                    offers.add(offer);
                }
                PlanCache.offers = offers;
                listener.onResult("SUCCESS", "Load");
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
