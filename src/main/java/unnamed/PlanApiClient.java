/*
 * Handles the text reply for the ServerRequest base, which supplies the listener and lastRequest
 * fields. The reply must be a JSON object with statuscode and status. On SUCCESS its plans value
 * is read as text and parsed again as an array, each element giving the five DthPlan fields. A
 * blank, "null" or "[]" body skips parsing and reports "ELSE".
 */
package unnamed;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fetches the set-top-box plans of a DTH operator into AppData.dthPlans and reports PLAN, or the
 * reply's code and message, or ERROR.
 */
public class PlanApiClient extends ServerRequest {
    public static PlanApiClient instance;

    public PlanApiClient(Context context) {
        super(context);
    }

    /**
     * One shared client. The first context passed is the one kept.
     */
    public static PlanApiClient getInstance(Context context) {
        if (instance == null) {
            instance = new PlanApiClient(context);
        }
        return instance;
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
                // A missing plans key, or a value that does not parse as an array, throws into the
                // catch below and reports ERROR.
                JSONArray array = new JSONArray(object.getString("plans"));
                for (int i = 0; i < array.length(); i++) {
                    JSONObject plan = array.getJSONObject(i);
                    plans.add(new DthPlan(plan.getString("planname"), plan.getString("boxname"),
                            plan.getString("packdescription"), plan.getString("amount"), plan.getString("opcode")));
                }
                // Assigned only after every plan has parsed, so one bad element leaves the earlier
                // AppData.dthPlans untouched.
                AppData.dthPlans = plans;
                listener.onResult("PLAN", object.getString("status"));
            } else {
                listener.onResult(statusCode, object.getString("status"));
            }
        } catch (Exception e) {
            listener.onResult("ERROR", "Something wrong happening!!");
            // Recording the raw reply next to lastRequest lets a failing body be matched to the
            // URL and parameters that produced it.
            ErrorLogger.getInstance().recordException(new Exception(lastRequest + " " + response));
        }
    }
}
