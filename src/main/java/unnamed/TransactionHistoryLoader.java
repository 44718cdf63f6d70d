/*
 * Posts a parameterized history request over the shared Volley queue and parses the reply, a
 * top-level JSON array, into HistoryItem objects that replace AppData.history. Success reports
 * "HISTORY", an empty reply reports "ELSE", and parse or network failures report "ERROR"; for
 * network failures the HTTP status picks the message. The items, callback and lastRequest fields
 * are shared across requests: the wrapping listeners in fetchHistory reset callback just before
 * each reply is handled, and lastRequest always holds the newest request. getInstance has to be
 * called first, because it creates the instance and its request queue.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import com.android.volley.*;

/**
 * Singleton that loads transaction history into AppData.history and reports each reply through the
 * listener of the request it answers.
 */
public class TransactionHistoryLoader implements Response.Listener<String>, Response.ErrorListener {

    public static final String TAG = "sq";
    /**
     * The URL and parameters of the newest fetch, used as the prefix of logged errors; it stays
     * "blank" until the first fetch.
     */
    public String lastRequest = "blank";
    public static TransactionHistoryLoader instance = null;
    /**
     * Rebuilt on each reply and then handed to AppData.history.
     */
    public List<HistoryItem> items;
    public RequestQueue requestQueue;
    public ResponseListener callback;

    public TransactionHistoryLoader(Context context) {
        requestQueue = RequestManager.getInstance(context).getRequestQueue();
    }

    /**
     * Only the first call creates the instance; later calls ignore their context.
     */
    public static TransactionHistoryLoader getInstance(Context context){
        if(instance==null){
            instance = new TransactionHistoryLoader(context);
            new SessionStore(context);
        }
        return instance;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try{
            // With no network response or no body, the internal-server-error message is reported.
            if(error.networkResponse != null && error.networkResponse.data != null){
                int status_code = 0;

                if(error.networkResponse != null ){
                    status_code = error.networkResponse.statusCode;
                }

                // As an example, a 502 with a body gets the internal-server-error message, while a
                // 404 gets the not-found message.
                if(status_code==404){
                    callback.onResult("ERROR", ApiConfig.notFoundMessage);
                }else if(status_code==500){
                    callback.onResult("ERROR", ApiConfig.genericErrorMessage);
                }else if(status_code==503){
                    callback.onResult("ERROR", ApiConfig.maintenanceMessage);
                }else if(status_code==504){
                    callback.onResult("ERROR", ApiConfig.gatewayTimeoutMessage);
                }else{
                    callback.onResult("ERROR", ApiConfig.internalServerErrorMessage);
                }
                if(ApiConfig.debugMode){
                    Log.e(TAG, "onErrorResponse  :: " + error.getMessage());
                }
            }else{
                callback.onResult("ERROR", ApiConfig.internalServerErrorMessage);
            }
        }catch(Exception e){
            e.printStackTrace();
            callback.onResult("ERROR", ApiConfig.internalServerErrorMessage);
        }
        // Logged after the callback, pairing the request string with Volley's error text.
        ErrorLogger.getInstance().log(new Exception(lastRequest + " " + error.toString()));
    }

    @Override
    public void onResponse(String response) {
        try{
            // Cleared before any checks, so even a failed parse leaves this field holding a new
            // list.
            items = new ArrayList<>();
            // Unlike an object reply, a reply of "[]" reaches the else branch: history becomes an
            // empty list and the listener gets ELSE with No record found!.
            if(!response.equals("null") && !response.equals("") && !response.equals("[]")){
                JSONArray Jarray = new JSONArray(response);
                for (int i = 0; i <Jarray.length(); i++) {

                    // Every entry needs all eight keys; a missing one throws, and the catch then
                    // leaves AppData.history at its earlier value.
                    JSONObject object = Jarray.getJSONObject(i);
                    HistoryItem historyItem = new HistoryItem();
                    historyItem.setSummary(object.getString("summary"));
                    historyItem.setDeduction(object.getString("deduction"));
                    historyItem.setBalance(object.getString("balance"));
                    historyItem.setStatus(object.getString("status"));
                    historyItem.setTimestamp(object.getString("timestamp"));
                    historyItem.setRefundRequest(object.getString("isrefundrequest"));
                    historyItem.setRefundProcessed(object.getString("isrefundprocessed"));
                    historyItem.setTranId(object.getString("tranid"));
                    items.add(historyItem);
                }
                // History is assigned before the callback, so the listener can read
                // AppData.history at once.
                AppData.history = items;
                callback.onResult("HISTORY", "History Load");
            }
            else{
                // An empty list replaces any earlier history, so old records are not shown after
                // an empty reply.
                AppData.history = items;
                callback.onResult("ELSE", "No record found!");
            }
        } catch (Exception e){
            callback.onResult("ERROR", "Something wrong happening!!");
            // The raw response body is logged with the request string for tracing.
            ErrorLogger.getInstance().log(new Exception(lastRequest + " " + response));
            if(ApiConfig.debugMode){
                Log.e(TAG, e.toString());
            }
        }
        // Runs after every path, so the raw reply is always logged in debug mode.
        if(ApiConfig.debugMode){
            Log.e(TAG, "Response  :: " + response);
        }
    }

    /**
     * Each request restores its own listener before its reply is handled; 300000 ms is five
     * minutes per attempt with one retry at the same timeout.
     */
    public void fetchHistory(final ResponseListener responseListener, String url, Map<String, String> cred){
        this.callback = responseListener;
        // These wrappers reassign callback to this request's listener, so a reply still reaches
        // its own caller even if a later fetch overwrote the field.
        Request<String> request = new ParamStringRequest(url, cred, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                callback = responseListener;
                TransactionHistoryLoader.this.onResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callback = responseListener;
                TransactionHistoryLoader.this.onErrorResponse(error);
            }
        });
        if(ApiConfig.debugMode){
            Log.e(TAG, url.toString()+cred.toString());
        }
        // Recorded before queuing; a newer fetch replaces it, so errors are logged against the
        // newest request.
        lastRequest = url.toString()+cred.toString();
        // The single retry does not reuse this timeout: with a multiplier of 1, Volley's default
        // policy raises it to 600000 ms.
        int socketTimeout = 300000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1f);
        request.setRetryPolicy(policy);
        requestQueue.add(request);
    }

}
