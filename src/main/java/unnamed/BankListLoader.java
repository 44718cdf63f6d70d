/*
 * Singleton that posts a parameterized request for the bank list through the shared Volley queue
 * and turns the JSON reply into BankInfo objects published to BankStore.listeners. fetchBanks
 * stores the caller's ResponseListener in the callback field and registers this object itself as
 * Volley's success and error listener, so every reply is reported to whichever listener the most
 * recent fetchBanks call stored. Results reach the listener as a tag and a message: "LOAD" with
 * the server's status text on success, or "ERROR" with a display message.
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

public class BankListLoader implements Response.Listener<String>, Response.ErrorListener{

    public static final String TAG = "sl";
    /**
     * Holds the URL plus parameters of the latest fetch; it prefixes every logged error and stays
     * "blank" until the first fetch.
     */
    public String lastRequest = "blank";
    public static BankListLoader instance = null;
    public List<BankInfo> banks;
    public RequestQueue requestQueue;
    public ResponseListener callback;

    public BankListLoader(Context context) {
        requestQueue = RequestManager.getInstance(context).getRequestQueue();
    }

    /**
     * Only the first call builds the instance, so that call's context decides which request queue
     * is used and later contexts are ignored.
     */
    public static BankListLoader getInstance(Context context){
        if(instance==null){
            instance = new BankListLoader(context);
            new SessionStore(context);
        }
        return instance;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try{
            // With no network response or no body, the internal-server-error message is
            // reported.
            if(error.networkResponse != null && error.networkResponse.data != null){
                int status_code = 0;

                if(error.networkResponse != null ){
                   status_code = error.networkResponse.statusCode;
                }

                // Any other status with a body, for example 502, falls through to the
                // internal-server-error message, while 504 gets the gateway-timeout message.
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
        // Logged after the message has been reported, pairing the stored request string with
        // Volley's error text.
        ErrorLogger.getInstance().log(new Exception(lastRequest + " " + error.toString()));
    }

    @Override
    public void onResponse(String response) {
        try{
            // Replaced at the start of every reply so that entries from an earlier reply never
            // carry over.
            banks = new ArrayList<>();
            JSONObject Jobject = new JSONObject(response);
            if(!response.equals("null") && !response.equals("") && !response.equals("[]")){

                String statuscode = Jobject.getString("statuscode");
                String status = Jobject.getString("status");

                // Only "TXN" fills the list; any other statuscode, for example "ERR", still
                // publishes an empty list and reports "LOAD" with the server's status text.
                if(statuscode.equals("TXN")){

                    JSONArray Jarray = new JSONArray(Jobject.getString("data"));
                    for (int i = 0; i <Jarray.length(); i++) {

                        // Every element must carry all nine keys read below; one missing key
                        // throws, and the catch reports ERROR without publishing this partial
                        // list.
                        JSONObject object = Jarray.getJSONObject(i);
                        BankInfo bankInfo = new BankInfo();
                        bankInfo.setId(object.getString("id"));
                        bankInfo.setBankName(object.getString("bank_name"));
                        bankInfo.setImpsEnabled(object.getString("imps_enabled"));
                        bankInfo.setAepsEnabled(object.getString("aeps_enabled"));
                        bankInfo.setBankSortName(object.getString("bank_sort_name"));
                        bankInfo.setBranchIfsc(object.getString("branch_ifsc"));
                        bankInfo.setIfscAlias(object.getString("ifsc_alias"));
                        bankInfo.setBankIin(object.getString("bank_iin"));
                        bankInfo.setIsDown(object.getString("is_down"));

                        banks.add(bankInfo);
                    }

                }
                // BankStore.listeners and banks now refer to the same list object.
                BankStore.listeners = banks;
                callback.onResult("LOAD", status);
            }else{
                callback.onResult("ERROR", "Something wrong happening!!");
            }
        } catch (Exception e){
            callback.onResult("ERROR", "Something wrong happening!!");
            // The raw response body is logged so that the parse failure can be traced back to its
            // request.
            ErrorLogger.getInstance().log(new Exception(lastRequest + " " + response));
            if(ApiConfig.debugMode){
                Log.e(TAG, e.toString());
            }
        }
        // Runs after both the success and failure paths, so the raw reply is always logged in
        // debug mode.
        if(ApiConfig.debugMode){
            Log.e(TAG, "Response  :: " + response);
        }
    }

    public void fetchBanks(ResponseListener responseListener, String url, Map<String, String> cred){
        this.callback = responseListener;
        Request<String> request = new ParamStringRequest(url, cred,  BankListLoader.this, BankListLoader.this);
        if(ApiConfig.debugMode){
            Log.e(TAG, url.toString()+cred.toString());
        }
        // Recorded before the request is queued, so any reply or error handled afterwards logs
        // this request string.
        lastRequest = url.toString()+cred.toString();
        int socketTimeout = 300000;
        // This is 300000 ms, five minutes, for the first attempt with one retry; Volley's default
        // policy adds timeout times multiplier on a retry, so the retry waits up to 600000 ms.
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1f);
        request.setRetryPolicy(policy);
        requestQueue.add(request);
    }

}
