/*
 * Fetches limit entries for the current customer with Volley and parses them into LimitInfo
 * objects, which it publishes to BankRegistry.limits. getInstance must run before requestLimits,
 * because it creates the static SessionStore whose API token and customer id are posted. The
 * instance is its own success and error listener. Only a response with the expected status codes
 * is parsed, and after it the follow-up listener captured at request time is notified.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import com.android.volley.*;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class LimitFetcher implements Response.Listener<String>, Response.ErrorListener {
    public static final String TAG = "";
    public static LimitFetcher instance;

    public List<LimitInfo> limits;

    public static SessionStore sessionStore;

    public FollowUpAction listener;
    public RequestQueue requestQueue;

    public LimitFetcher(Context context) {
        this.requestQueue = RequestManager.getInstance(context).getRequestQueue();
    }

    /**
     * Creates the singleton on first call; later calls ignore their context, so the queue and the
     * session store both come from the first caller's context.
     */
    public static LimitFetcher getInstance(Context context) {
        if (instance == null) {
            instance = new LimitFetcher(context);
            sessionStore = new SessionStore(context);
        }
        return instance;
    }
    @Override
    public void onErrorResponse(VolleyError error) {
        if (ApiConfig.debugMode) {
            Log.e(TAG, "onErrorResponse  :: " + error.toString());
        }
    }

    @Override
    public void onResponse(String response) {
        try {
            // Replaced at the start of every response, even one that then fails to parse or is
            // ignored.
            limits = new ArrayList<>();

            JSONObject jsonObject = new JSONObject(response);
            if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {
                String status = jsonObject.getString("status");
                jsonObject.getString("message");
                String response_type_id = jsonObject.getString("response_type_id");
                String response_status_id = jsonObject.getString("response_status_id");
                // Only status "0" with response_type_id "33" and response_status_id "0" is parsed;
                // any other combination, e.g. "463"/"-1"/"1", leaves BankRegistry untouched and
                // notifies no one.
                if (!(status.equals("463") && response_type_id.equals("-1") && response_status_id.equals("1"))
                        && status.equals("0") && response_type_id.equals("33") && response_status_id.equals("0")) {

                    // data is read as a string and parsed again as an object that holds the limit
                    // array.
                    JSONObject object = new JSONObject(jsonObject.getString("data"));
                    JSONArray dataList = object.getJSONArray("limit");

                    for (int j = 0; j < dataList.length(); j++) {
                        JSONObject sObj = dataList.getJSONObject(j);
                        LimitInfo limit = new LimitInfo();
                        // Every key is read with getString, so a missing key in any entry throws
                        // into the catch before BankRegistry.limits is replaced.
                        limit.setRemaining(sObj.getString("remaining"));
                        limit.setStatus(sObj.getString("status"));
                        limit.setPriority(sObj.getString("priority"));
                        limit.setName(sObj.getString("name"));
                        limit.setUsed(sObj.getString("used"));
                        limit.setPipe(sObj.getString("pipe"));
                        limits.add(limit);
                    }
                    BankRegistry.limits = limits;
                    // Called with fixed arguments, and only when a listener was set at request
                    // time.
                    if (listener!=null)
                        listener.perform(sessionStore, null, "1", "2");

                }
            }
        } catch (Exception e) {
            // The raw response is logged with the exception to help trace parse failures.
            ErrorLogger.getInstance().log(response);
            ErrorLogger.getInstance().recordException(e);
            if (ApiConfig.debugMode) {
                Log.e(TAG, e.toString());
            }
        }
        if (ApiConfig.debugMode) {
            Log.e(TAG, "Response  :: " + response);
        }

    }



    public void requestLimits() {
        // Captured here so the response notifies the listener that was current when the request
        // was sent.
        listener = ApiConfig.beneFollowUpListener;
        Map<String, String> postParam = new HashMap<>();
        // Reads the static sessionStore, which only getInstance assigns; posting before
        // getInstance has run fails with a NullPointerException.
        postParam.put(ApiConfig.apiTokenKey, sessionStore.getApiToken());
        postParam.put(ApiConfig.custIdKey, sessionStore.getCustomerId());
        postParam.put(ApiConfig.formatKey, ApiConfig.jsonKey);

        Request<String> stringRequest = new ParamStringRequest(ApiConfig.ekoGetCustomersUrl, postParam,
                this, this);

        if (ApiConfig.debugMode) {
            Log.e(TAG, ApiConfig.ekoGetCustomersUrl);
        }

        // 300000 ms (five minutes) timeout with one retry; Volley grows the timeout by timeout ×
        // multiplier, so with 1.0 the retry waits 600000 ms.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                300000,
                1,
                1.0F));
        requestQueue.add(stringRequest);
    }


}
