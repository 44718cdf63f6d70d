/*
 * Fetches plan listings over Volley and turns the JSON reply into PlanItem objects. fetchPlans
 * stores the caller's listener and request text, then queues a request whose callbacks are this
 * object; onResponse or onErrorResponse later reports to that listener with "SUCCESS", "ELSE" or
 * "ERROR" plus a message. Parsed plans go to the plans field and PlanCache.plans, and failures are
 * recorded through ErrorLogger with the request text.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import com.android.volley.*;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class PlanRepository implements Response.Listener<String>, Response.ErrorListener {
    public static final String TAG = "wo";
    /**
     * Set by the first getInstance call; later calls return it whatever context they pass.
     */
    public static PlanRepository instance;
    public ResponseListener listener;
    public PlanItem lastPlan;
    public List<PlanItem> plans;
    /**
     * Replaced by url plus params on each fetchPlans and used as the prefix of every recorded
     * exception.
     */
    public String lastRequest = "blank";
    public RequestQueue queue;

    public PlanRepository(Context context) {
        queue = RequestManager.getInstance(context).getRequestQueue();
    }

    /**
     * The first call also constructs a SessionStore with the same context and keeps no reference
     * to it.
     */
    public static PlanRepository getInstance(Context context) {
        if (instance == null) {
            instance = new PlanRepository(context);
            new SessionStore(context);
        }
        return instance;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {

            // Errors carrying a response body are mapped by status code; errors without one get
            // the internal-server-error text. All are still recorded below.
            if (error.networkResponse != null && error.networkResponse.data != null) {
                int statusCode = error.networkResponse != null ? error.networkResponse.statusCode : 0;

                if (statusCode == 404) {
                    listener.onResult("ERROR", ApiConfig.notFoundMessage);
                } else if (statusCode == 500) {
                    listener.onResult("ERROR", ApiConfig.genericErrorMessage);
                } else if (statusCode == 503) {
                    listener.onResult("ERROR", ApiConfig.maintenanceMessage);
                } else if (statusCode == 504) {
                    listener.onResult("ERROR", ApiConfig.gatewayTimeoutMessage);
                } else {
                    listener.onResult("ERROR", ApiConfig.internalServerErrorMessage);
                }

                if (ApiConfig.debugMode)
                    Log.e(TAG, "onErrorResponse  :: " + error.getMessage());

            } else {
                listener.onResult("ERROR", ApiConfig.internalServerErrorMessage);
            }
        } catch (Exception e) {
            e.printStackTrace();
            listener.onResult("ERROR", ApiConfig.internalServerErrorMessage);
        }
        // Runs after every branch above, so each failed request is recorded once.
        ErrorLogger.getInstance().recordException(new Exception(lastRequest+" "+error.toString()));

    }

    @Override
    public void onResponse(String response) {
        try {
            plans = new ArrayList<>();
            // These three bodies mean no data: the listener gets "ELSE" while PlanCache.plans
            // keeps its old list, though the plans field was already reset.
            if (response.equals("null") || response.equals("") || response.equals("[]")) {
                listener.onResult("ELSE", "No Record Found!");
            } else {
                JSONObject object = new JSONObject(response);

                if (object.has("records")) {
                    object.getString("records");
                }

                String status = "";

                if (object.has("status")) {
                    status = object.getString("status");
                }

                // Any other status, including a missing one that leaves "", skips parsing yet
                // still reports SUCCESS below with an empty list.
                if (status.equals("1")) {
                    // getString throws JSONException when "records" is absent, which reaches the
                    // catch and reports ERROR.
                    JSONObject records = new JSONObject(object.getString("records"));

                    if (records.has("Plan")) {
                        JSONArray plansArray = new JSONArray(records.getString("Plan"));

                        // Missing price keys, or a missing "rs", default to "0" and missing text
                        // fields to ""; e.g. rs {"1 MONTHS":"99"} gives prices 99, 0, 0, 0.
                        for (int i = 0; i < plansArray.length(); i++) {
                            JSONObject plan = plansArray.getJSONObject(i);
                            String one_month = "0";
                            String three_months = "0";
                            String six_months = "0";
                            String one_yr = "0";

                            if (plan.has("rs")) {
                                JSONObject rs = new JSONObject(plan.getString("rs"));
                                one_month = rs.has("1 MONTHS") ? rs.getString("1 MONTHS") : "0";
                                three_months = rs.has("3 MONTHS") ? rs.getString("3 MONTHS") : "0";
                                six_months = rs.has("6 MONTHS") ? rs.getString("6 MONTHS") : "0";
                                one_yr = rs.has("1 YEAR") ? rs.getString("1 YEAR") : "0";
                            }
                            String desc = plan.has("desc") ? plan.getString("desc") : "";
                            String plan_name = plan.has("plan_name") ? plan.getString("plan_name") : "";
                            String last_update = plan.has("last_update") ? plan.getString("last_update") : "";

                            lastPlan = new PlanItem(one_month, three_months, six_months, one_yr, desc, plan_name, last_update, "Plan");
                            plans.add(lastPlan);
                        }
                    }

                    // Same field rules, tagged "Add-On Pack" and appended after all Plan items.
                    if (records.has("Add-On Pack")) {
                        JSONArray plansArray = new JSONArray(records.getString("Add-On Pack"));

                        for (int i = 0; i < plansArray.length(); i++) {
                            JSONObject plan = plansArray.getJSONObject(i);
                            String one_month = "0";
                            String three_months = "0";
                            String six_months = "0";
                            String one_yr = "0";

                            if (plan.has("rs")) {
                                JSONObject rs = new JSONObject(plan.getString("rs"));
                                one_month = rs.has("1 MONTHS") ? rs.getString("1 MONTHS") : "0";
                                three_months = rs.has("3 MONTHS") ? rs.getString("3 MONTHS") : "0";
                                six_months = rs.has("6 MONTHS") ? rs.getString("6 MONTHS") : "0";
                                one_yr = rs.has("1 YEAR") ? rs.getString("1 YEAR") : "0";
                            }
                            String desc = plan.has("desc") ? plan.getString("desc") : "";
                            String plan_name = plan.has("plan_name") ? plan.getString("plan_name") : "";
                            String last_update = plan.has("last_update") ? plan.getString("last_update") : "";

                            lastPlan = new PlanItem(one_month, three_months, six_months, one_yr, desc, plan_name, last_update, "Add-On Pack");
                            plans.add(lastPlan);
                        }
                    }
                }

                // Set before notifying, so a SUCCESS handler reading PlanCache.plans sees this
                // list.
                PlanCache.plans = plans;
                listener.onResult("SUCCESS", "Load");
            }

        } catch (Exception e) {
            // Items parsed before a failure stay in the plans field but are not published to
            // PlanCache.
            listener.onResult("ERROR", "Something wrong happening!!");
            ErrorLogger.getInstance().recordException(new Exception(lastRequest+" "+response));
            if (ApiConfig.debugMode)
                Log.e(TAG, e.toString());
        }

        if (ApiConfig.debugMode)
            Log.e(TAG, "Response  :: " + response);
    }

    public void fetchPlans(ResponseListener listener, String url, Map<String, String> params) {
        // Only one listener is held, so a second call before the first reply sends both replies to
        // the newer listener.
        this.listener = listener;

        // This object is both the success and the error callback, so replies arrive in onResponse
        // or onErrorResponse.
        Request<String> req = new ParamStringRequest(url, params, this, this);

        if (ApiConfig.debugMode)
            Log.e(TAG, url.toString() + params.toString());

        lastRequest = url.toString() + params.toString();

        // Volley's DefaultRetryPolicy: a 300000 ms first timeout, one retry, and multiplier 1.0
        // grows the retry timeout to 300000 + 300000 * 1.0 = 600000 ms.
        req.setRetryPolicy(new DefaultRetryPolicy(
                300000,
                1,
                1.0F));
        queue.add(req);
    }
}
