/*
 * sendRequest records the caller's callback and the request text, then queues a form-parameter
 * POST whose listeners re-point the shared callback field at that caller before delegating.
 * onResponse rebuilds the plans list from scratch. When "status" is "1", it walks the "records"
 * object category by category in a fixed order, turning each array element into a PlanItem tagged
 * with its category name. The finished list is assigned to the static PlanCache.plans before the
 * callback hears "SUCCESS". onErrorResponse maps HTTP status codes to ApiConfig messages, and both
 * failure paths record lastRequest through ErrorLogger.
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

/**
 * Process-wide Volley client that parses plan listings grouped by category into PlanItem objects.
 * It publishes them to PlanCache.plans and notifies the callback of the request each reply answers.
 */
public class VolleyHelper implements Response.Listener<String>, Response.ErrorListener
{

    /**
     * Process-wide instance created on the first getInstance call; it is not reset afterwards.
     */
    public static VolleyHelper instance;
    public RequestQueue queue;
    /**
     * Set by each sendRequest, and set again to that request's callback when its reply arrives.
     */
    public ResponseListener callback;
    /**
     * Holds the list built by the latest onResponse; PlanCache.plans receives this same list
     * object.
     */
    public List< PlanItem> plans;
    /**
     * After a parse, holds the last PlanItem added: the final element of the last non-empty
     * category in parse order.
     */
    public PlanItem lastPlan;
    public static final String TAG = "xo";
    public VolleyHelper(Context context) {
        queue = RequestManager.getInstance( context ).getRequestQueue();
    }


    /**
     * The context matters only on the first call, where it supplies the request queue and builds a
     * SessionStore whose reference is dropped.
     */
    public static VolleyHelper getInstance(Context context) {
        if (instance == null) {
            instance = new VolleyHelper(context);
            new SessionStore(context);

        }
        return instance;
    }

    /**
     * Turns a Volley failure into ("ERROR", message) for the current callback, then records it.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            NetworkResponse networkResponse = error.networkResponse;
            // Failures with no response body get the generic error. All failures are recorded
            // below.
            if (networkResponse != null && networkResponse.data != null) {
              int statusCode = 0;
                if (networkResponse != null) {
                    statusCode = networkResponse.statusCode;
                }
                // Example: a 404 with a body reports notFoundMessage and a 504 reports
                // gatewayTimeoutMessage. Any code without its own branch, such as 401, reports
                // internalServerErrorMessage.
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
                if (ApiConfig.debugMode) {
                    Log.e(TAG, "onErrorResponse  :: " + error.getMessage());
                }
            } else {
                callback.onResult("ERROR", ApiConfig.internalServerErrorMessage);
            }

        } catch (Exception e) {
            // If building the report fails, even inside the callback, the same callback receives
            // one more generic error.
            e.printStackTrace();
            callback.onResult("ERROR", ApiConfig.internalServerErrorMessage);
        }
        // Recorded on every failure path, paired with the most recent request's URL and
        // parameters.
        ErrorLogger.getInstance( ).recordException( new Exception(this.lastRequest + " " + error.toString() ));
    }
    public String lastRequest ;
    {
        // Instance initializer that runs before the constructor body, so lastRequest reads "blank"
        // until the first sendRequest.
        lastRequest = "blank";
    }
    @Override
    public void onResponse(String res) {
        try {

            // Reset before any check, so every reply, even one that fails, leaves a new list in
            // plans. PlanCache.plans changes only on the two branches that assign it.
            plans = new ArrayList<  >();

            // These three bodies skip parsing and report ("ELSE", ...) without touching
            // PlanCache.plans.
            if(!res.equals("null") && !res.equals("") && !res.equals("[]"))
            {
                JSONObject respObj = new JSONObject(res);
            String statusCode = "";
            if (respObj.has("records"))
            {
                statusCode = respObj.getString("records");
            }
            String message =  "";
                // A missing "status" leaves message empty, which falls to the FAILED branch below.
                if (respObj.has("status"))
                {
                    message = respObj.getString("status");
                }
            // Only the exact text "1" counts; Android's org.json getString also coerces a numeric
            // 1 to "1".
            if(message.equals("1"))
            {
                // records is read as a string and parsed again as an object. If it is absent or
                // not an object, this throws and the reply ends as ERROR even though status was
                // "1".
                JSONObject jsonObj1 = new JSONObject(respObj.getString("records"));
                if (jsonObj1.has("FULLTT"))
                {
// ================FULLTT======================
                    JSONArray jSONArray1 = new JSONArray( jsonObj1.getString("FULLTT") );
                    // Each category value is likewise reparsed as an array. Example: a FULLTT
                    // array of two elements adds two PlanItems tagged "FULLTT" to plans, in array
                    // order.
                    for (int i = 0; i < jSONArray1.length(); i++) {
                        JSONObject jSONObject = jSONArray1.getJSONObject(i);

                        // rs is required. An element without it throws, the whole reply reports
                        // ERROR, and PlanCache.plans is not updated, though the plans field keeps
                        // the items added so far.
                        String rs = jSONObject.getString("rs");
                        // desc, validity and last_update are optional and default to the empty
                        // string.
                        String desc = "";
                        if (jSONObject.has("desc")) {
                            desc = jSONObject.getString("desc");
                        } else {
                            desc = "";
                        }
                        String validity = "";
                        if (jSONObject.has("validity")) {
                            validity = jSONObject.getString("validity");
                        } else {
                            validity = "";
                        }
                        String last_update = "";
                        if (jSONObject.has("last_update")) {
                            last_update = jSONObject.getString("last_update");
                        } else {
                            last_update = "";
                        }
                        // Constructor order is rs, description, validity, last update, then the
                        // category key used for this array.
                        lastPlan = new PlanItem( rs, desc, validity, last_update, "FULLTT");
                        plans.add( lastPlan );
                    }
                }

                if (jsonObj1.has("TOPUP"))
                {
// ================TOPUP======================
                    JSONArray jSONArray2 = new JSONArray( jsonObj1.getString("TOPUP") );
                    // Same element handling as FULLTT, with "TOPUP" as the tag; these items come
                    // after all FULLTT items.
                    for (int j = 0; j < jSONArray2.length(); j++) {
                        JSONObject jSONObject = jSONArray2.getJSONObject(j);
                        String rs = jSONObject.getString("rs");
                        String desc = "";
                        if (jSONObject.has("desc")) {
                            desc = jSONObject.getString("desc");
                        } else {
                            desc = "";
                        }
                        String validity = "";
                        if (jSONObject.has("validity")) {
                            validity = jSONObject.getString("validity");
                        } else {
                            validity = "";
                        }
                        String last_update = "";
                        if (jSONObject.has("last_update")) {
                            last_update = jSONObject.getString("last_update");
                        } else {
                            last_update = "";
                        }
                        lastPlan = new PlanItem( rs, desc, validity, last_update, "TOPUP");
                        plans.add( lastPlan );
                    }
                }

                // Keys are matched exactly, including case, slash and spaces, so a category sent
                // under any other spelling is skipped without error.
                if (jsonObj1.has("3G/4G"))
                {
// ================3G/4G======================
                    JSONArray jSONArray3 = new JSONArray( jsonObj1.getString("3G/4G") );
                    // The order of the blocks fixes list order. Example: a reply with TOPUP [a]
                    // and FULLTT [b, c] produces plans b, c, a.
                    for (int k = 0; k < jSONArray3.length(); k++) {
                        JSONObject jSONObject = jSONArray3.getJSONObject(k);
                        String rs = jSONObject.getString("rs");
                        String desc = "";
                        if (jSONObject.has("desc")) {
                            desc = jSONObject.getString("desc");
                        } else {
                            desc = "";
                        }
                        String validity = "";
                        if (jSONObject.has("validity")) {
                            validity = jSONObject.getString("validity");
                        } else {
                            validity = "";
                        }
                        String last_update = "";
                        if (jSONObject.has("last_update")) {
                            last_update = jSONObject.getString("last_update");
                        } else {
                            last_update = "";
                        }
                        lastPlan  = new PlanItem( rs, desc, validity, last_update, "3G/4G");
                        plans.add( lastPlan );
                    }
                }
// ================RATE CUTTER======================
                if (jsonObj1.has("RATE CUTTER"))
                {
                    JSONArray jSONArray4 = new JSONArray( jsonObj1.getString("RATE CUTTER") );
                    // RATE CUTTER items follow 3G/4G ones; a missing key simply adds nothing.
                    for (int l = 0; l < jSONArray4.length(); l++) {
                        JSONObject jSONObject = jSONArray4.getJSONObject(l);
                        String rs = jSONObject.getString("rs");
                        String desc = "";
                        if (jSONObject.has("desc")) {
                            desc = jSONObject.getString("desc");
                        } else {
                            desc = "";
                        }
                        String validity = "";
                        if (jSONObject.has("validity")) {
                            validity = jSONObject.getString("validity");
                        } else {
                            validity = "";
                        }
                        String last_update = "";
                        if (jSONObject.has("last_update")) {
                            last_update = jSONObject.getString("last_update");
                        } else {
                            last_update = "";
                        }
                        lastPlan  = new PlanItem( rs, desc, validity, last_update, "RATE CUTTER");
                        plans.add( lastPlan );
                    }
                }

// ================SMS======================
                if (jsonObj1.has("SMS"))
                {
                    JSONArray jSONArray5 = new JSONArray( jsonObj1.getString("SMS") );
                    // SMS elements parse the same way. An element that is not an object makes
                    // getJSONObject throw and ends the reply as ERROR.
                    for (int m = 0; m < jSONArray5.length(); m++) {
                        JSONObject jSONObject = jSONArray5.getJSONObject(m);
                        String rs = jSONObject.getString("rs");
                        String desc = "";
                        if (jSONObject.has("desc")) {
                            desc = jSONObject.getString("desc");
                        } else {
                            desc = "";
                        }
                        String validity = "";
                        if (jSONObject.has("validity")) {
                            validity = jSONObject.getString("validity");
                        } else {
                            validity = "";
                        }
                        String last_update = "";
                        if (jSONObject.has("last_update")) {
                            last_update = jSONObject.getString("last_update");
                        } else {
                            last_update = "";
                        }
                        lastPlan  = new PlanItem( rs, desc, validity, last_update, "SMS");
                        plans.add( lastPlan );
                    }
                }

// ================Romaing ======================
                if (jsonObj1.has("Romaing"))
                {
                    JSONArray jSONArray6 = new JSONArray( jsonObj1.getString("Romaing") );
                    // Items here carry the tag "Romaing", the same text as the key checked above.
                    for (int n = 0; n < jSONArray6.length(); n++) {
                        JSONObject jSONObject = jSONArray6.getJSONObject(n);
                        String rs = jSONObject.getString("rs");
                        String desc = "";
                        if (jSONObject.has("desc")) {
                            desc = jSONObject.getString("desc");
                        } else {
                            desc = "";
                        }
                        String validity = "";
                        if (jSONObject.has("validity")) {
                            validity = jSONObject.getString("validity");
                        } else {
                            validity = "";
                        }
                        String last_update = "";
                        if (jSONObject.has("last_update")) {
                            last_update = jSONObject.getString("last_update");
                        } else {
                            last_update = "";
                        }
                        lastPlan  = new PlanItem( rs, desc, validity, last_update, "Romaing");
                        plans.add( lastPlan );
                    }
                }

// ================COMBO======================
                if (jsonObj1.has("COMBO"))
                {
                    JSONArray jSONArray7 = new JSONArray( jsonObj1.getString("COMBO") );
                    // COMBO items are appended after the previous category's items.
                    for (int n = 0; n < jSONArray7.length(); n++) {
                        JSONObject jSONObject = jSONArray7.getJSONObject(n);
                        String rs = jSONObject.getString("rs");
                        String desc = "";
                        if (jSONObject.has("desc")) {
                            desc = jSONObject.getString("desc");
                        } else {
                            desc = "";
                        }
                        String validity = "";
                        if (jSONObject.has("validity")) {
                            validity = jSONObject.getString("validity");
                        } else {
                            validity = "";
                        }
                        String last_update = "";
                        if (jSONObject.has("last_update")) {
                            last_update = jSONObject.getString("last_update");
                        } else {
                            last_update = "";
                        }
                        lastPlan  = new PlanItem( rs, desc, validity, last_update, "COMBO");
                        plans.add( lastPlan );
                    }
                }

// ================FRC ======================
                if (jsonObj1.has("FRC"))
                {
                    JSONArray jSONArray8 = new JSONArray( jsonObj1.getString("FRC") );
                    // FRC is the last category read, so when it is present its final element ends
                    // up in lastPlan.
                    for (int n = 0; n < jSONArray8.length(); n++) {
                        JSONObject jSONObject = jSONArray8.getJSONObject(n);
                        String rs = jSONObject.getString("rs");
                        String desc = "";
                        if (jSONObject.has("desc")) {
                            desc = jSONObject.getString("desc");
                        } else {
                            desc = "";
                        }
                        String validity = "";
                        if (jSONObject.has("validity")) {
                            validity = jSONObject.getString("validity");
                        } else {
                            validity = "";
                        }
                        String last_update = "";
                        if (jSONObject.has("last_update")) {
                            last_update = jSONObject.getString("last_update");
                        } else {
                            last_update = "";
                        }
                        lastPlan  = new PlanItem( rs, desc, validity, last_update, "FRC");
                        plans.add( lastPlan );
                    }
                }

                // Published only after every category parsed without error. If none of the
                // category keys is present, an empty list is published and SUCCESS is still
                // reported.
                PlanCache.plans = plans;
callback.onResult("SUCCESS", "Load");

            }
            else
            {
                // A status other than "1" also publishes the fresh empty list, replacing plans
                // cached by an earlier reply. Example: {"status":"0"} sets PlanCache.plans to an
                // empty list and reports ("FAILED", "Data not found!").
                PlanCache.plans = plans;
                callback.onResult("FAILED", "Data not found!");
            }
            }
            else
            {
                callback.onResult("ELSE", "No Record Found!");
            }

        } catch (Exception e) {
            // Any parse or callback failure ends here; the record pairs the last request with the
            // raw body.
            callback.onResult("ERROR", "Something wrong happening!!");
            ErrorLogger.getInstance( ).recordException( new Exception( lastRequest + " " + res));
            if(ApiConfig.debugMode){
            Log.e( TAG, e.toString() );
            }
        }
        // Logs the raw reply after every outcome when debug mode is on.
        if(ApiConfig.debugMode){
            Log.e( TAG, "Response  :: " + res  );
        }
    }

    /**
     * The anonymous listeners below set the shared callback again before delegating. With several
     * requests in flight, each reply therefore goes to the callback of the request it answers
     * rather than to the latest sender's.
     */
    public void sendRequest(final ResponseListener callback , String url , Map<String, String> params) {
        this.callback = callback;
        Request<String> postRequest = new ParamStringRequest(url , params , new Response.Listener<String>() {
            @Override
            public void onResponse(String res) {
                VolleyHelper.this.callback = callback;
                VolleyHelper.this.onResponse(res);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyHelper.this.callback = callback;
                VolleyHelper.this.onErrorResponse(error);
            }
        });
        if(ApiConfig.debugMode ) {
            Log.e( TAG, url.toString() + params.toString() );
        }
        // Overwritten by each call; failure records built later use whichever request was sent
        // last.
        lastRequest = url.toString() + params.toString() ;
        // DefaultRetryPolicy(timeout, retries, multiplier): five minutes for the first attempt and
        // one retry. With multiplier 1, the retry's timeout grows to 600000 ms.
        postRequest.setRetryPolicy( new DefaultRetryPolicy(
                300000,
                1,
                1f
        ));
        // Volley runs the request asynchronously, and the reply reaches the listeners above.
        queue.add(postRequest);
    }
}
