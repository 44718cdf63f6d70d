/*
 * Fetches the transaction list through the shared Volley queue and turns the JSON array reply into
 * ReportData objects published as AppData.reportList. getInstance keeps one loader, and
 * fetchTransactions records the listener and a request key before queueing a ParamStringRequest
 * that calls back into this object. onResponse reports "TRANS" on success, "ELSE" when there are
 * no records and "ERROR" when parsing fails, while onErrorResponse maps HTTP failures to ERROR
 * messages. Each fetch replaces the listener and key, so replies always go to the latest caller.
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
 *  Loads the transaction list from the server.
 */
public class TransactionLoader implements Response.Listener<String>, Response.ErrorListener {

    public static final  String TAG = "hr";

    public RequestQueue requestQueue;
    public static TransactionLoader instance;
    public ResponseListener listener;
    /**
     * Holds the URL text joined with the params text of the latest fetch, or "blank" before any
     * fetch; it is prefixed to logged failures.
     */
    public  String lastRequestKey = "blank";
    /**
     * Builds the loader on the first call only, ignoring ctx afterwards, and constructs a
     * SessionStore once without keeping it.
     */
    public  static TransactionLoader getInstance(Context ctx) {
        if(instance==null) {
            instance = new TransactionLoader(ctx);
            new SessionStore(ctx);
        }
        return instance;
    }

    public List<ReportData> transactions;

    public TransactionLoader(Context ctx) {

        requestQueue  = RequestManager.getInstance(ctx).getRequestQueue();
    }


    // Sends the transaction request to the API
    public void fetchTransactions(final ResponseListener listener , String URL, final Map<String,String> params){

        // AppData.reportList is not cleared here, so it keeps its previous list until a reply
        // arrives.
        this.listener = listener;
        Request<String> jsonObjReq = new ParamStringRequest(URL, params, this, this);

        if(ApiConfig.debugMode) Log.e(TAG, URL.toString()+params.toString());

        lastRequestKey = URL.toString()+params.toString();

        // Uses a five minute (300000 ms) timeout with one retry at the same timeout, since the
        // backoff multiplier is 1.0.
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1.0f));
        requestQueue.add(jsonObjReq);
    }


    // called by Failed request
    @Override
    public void onErrorResponse(VolleyError error) {
        try {

            if(error.networkResponse!=null && error.networkResponse.data!=null) {
                NetworkResponse errorResponse;
                errorResponse = error.networkResponse;
                int responseCode = 0;
                if(errorResponse!=null) responseCode = (errorResponse.statusCode);
                // Maps 404, 500, 503 and 504 to their own messages; any other status with a body,
                // such as 401, gets internalServerErrorMessage, as does a failure with no body.
                if(responseCode==404)
                    listener.onResult("ERROR",ApiConfig.notFoundMessage);
                else if (responseCode==500)
                    listener.onResult("ERROR",ApiConfig.genericErrorMessage);
                else if (responseCode==503)
                    listener.onResult("ERROR",ApiConfig.maintenanceMessage);
                else if (responseCode==504)
                    listener.onResult("ERROR",ApiConfig.gatewayTimeoutMessage);
                else listener.onResult("ERROR",ApiConfig.internalServerErrorMessage);

                if(ApiConfig.debugMode) Log.e(TAG, "onErrorResponse  :: "+ error.getMessage()  );
            } else {
                listener.onResult("ERROR",ApiConfig.internalServerErrorMessage);
            }
        } catch ( Exception e ) {
            // Also catches exceptions thrown by the listener, which then receives a second ERROR
            // report.
            e.printStackTrace();
            listener.onResult("ERROR",ApiConfig.internalServerErrorMessage);
        }
        // Logs the request key together with the error's text for every failure.
        ErrorLogger.getInstance().log(new Exception(lastRequestKey+" "+error.toString()));
    }



    // called by Responded request
    @Override
    public void onResponse(String response) {
        try {
            // A new list is built for every reply, so a list handed out earlier is not changed by
            // later fetches.
            transactions = new ArrayList<>();

            // No data is reported as "ELSE", not ERROR, with AppData.reportList emptied.
            if(response.equals("null") || response.equals("") || response.equals("[]")){
                // Publishes the new empty list so screens no longer show earlier results.
                AppData.reportList = transactions;
                listener.onResult("ELSE","No Record Found!");

            }else{

                // The body must be a JSON array; an object or any other text throws, and the catch
                // reports ERROR.
                JSONArray array = new JSONArray(response);

                for (int i = 0; i < array.length(); i++) {

                    JSONObject object = array.getJSONObject(i);

                    ReportData transaction = new ReportData();

                    // Every one of the nine keys is required; a missing key throws and abandons
                    // the whole list, leaving AppData.reportList unchanged.
                    transaction.setProviderName(object.getString("providername"));
                    transaction.setMobileNumber(object.getString("mn"));
                    transaction.setAmount(object.getString("amt"));
                    transaction.setOpTranId(object.getString("optranid"));
                    transaction.setStatus(object.getString("status"));
                    transaction.setTimestamp(object.getString("timestamp"));
                    transaction.setRefundProcessed(object.getString("isrefundprocessed"));
                    transaction.setRequestId(object.getString("reqid"));
                    transaction.setTransactionId(object.getString("tranid"));

                    transactions.add(transaction);
                    }

                // Assigned only after every entry parsed, so listeners never see a partial list.
                AppData.reportList = transactions;

                listener.onResult("TRANS", "Transaction Load");
            }

        }catch (Exception e) {
            listener.onResult("ERROR","Something wrong happening!!");
            // Logs the raw body with the request key so the reply that failed to parse can be
            // traced.
            ErrorLogger.getInstance().log(new Exception(lastRequestKey+" "+response));
            if(ApiConfig.debugMode) Log.e(TAG, e.toString());
        }

        // Logs the body in debug mode after every outcome, including failures.
        if(ApiConfig.debugMode) Log.e(TAG, "Response  :: "+ response  );
    }


}
