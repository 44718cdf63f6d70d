/*
 * Fetches transaction records with Volley and reports the outcome to a ResponseListener as a
 * status string. fetchTransactions stores the listener, records the request text and queues a
 * ParamStringRequest with this object as both success and error callback. onResponse turns a JSON
 * array into TransactionRecord objects, publishes them in BankStore.transactions and reports
 * IPAYH0 or IPAYH1. onErrorResponse maps HTTP status codes to ApiConfig messages under the ERROR
 * status.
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

public class TransactionHistoryLoader2 implements Response.Listener<String>, Response.ErrorListener {
    public static final String TAG = "zl";

    /**
     * A single shared instance is created on the first getInstance call; later calls ignore their
     * context.
     */
    public static TransactionHistoryLoader2 instance;
    public RequestQueue requestQueue;
    /**
     * All requests share one listener: each fetchTransactions call replaces it, so a reply to an
     * earlier request goes to the latest caller.
     */
    public ResponseListener listener;

    /**
     * Holds the URL plus parameters of the latest request, added to every logged error.
     */
    public String lastRequest = "blank";

    public TransactionHistoryLoader2(Context context) {
        this.requestQueue = RequestManager.getInstance(context).getRequestQueue();
    }

    public static TransactionHistoryLoader2 getInstance(Context context) {
        if (instance == null) {
            instance = new TransactionHistoryLoader2(context);
            new SessionStore(context);
        }

        return instance;
    }

    /**
     * Rebuilt on every response; null until the first one.
     */
    public List<TransactionRecord> transactions;

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            // Only errors that carry a response with a body are mapped to a message; other errors
            // get the internal server error message.
            if (error.networkResponse != null && error.networkResponse.data != null) {
                int responseCode = 0;
                if (error.networkResponse != null) {
                    responseCode = error.networkResponse.statusCode;
                }
                // For example, a 503 with a body yields the maintenance message, while a 502 falls
                // to the internal server error message.
                if (responseCode == 404) {
                    listener.onResult("ERROR", ApiConfig.notFoundMessage);
                } else if (responseCode == 500) {
                    listener.onResult("ERROR", ApiConfig.genericErrorMessage);
                } else if (responseCode == 503) {
                    listener.onResult("ERROR", ApiConfig.maintenanceMessage);
                } else if (responseCode == 504) {
                    listener.onResult("ERROR", ApiConfig.gatewayTimeoutMessage);
                } else {
                    listener.onResult("ERROR", ApiConfig.internalServerErrorMessage);
                }

                if (ApiConfig.debugMode) Log.e(TAG, "onErrorResponse  :: " + error.getMessage());
            } else {
                listener.onResult("ERROR", ApiConfig.internalServerErrorMessage);
            }
        } catch (Exception e) {
            e.printStackTrace();
            listener.onResult("ERROR", ApiConfig.internalServerErrorMessage);
        }

        // Runs after every error, whichever branch was taken above.
        ErrorLogger.getInstance().logException(new Exception(lastRequest + " " + error.toString()));
    }

    @Override
    public void onResponse(String response) {
        try {
            transactions = new ArrayList<>();
            // The texts null, empty and [] all mean no records: an empty list is published and
            // IPAYH1 is reported.
            if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {

                TransactionRecord ipayTransaction;
                JSONArray array = new JSONArray(response);
                JSONObject object;
                for (int i = 0; i < array.length(); i++) {
                    object = array.getJSONObject(i);

                    ipayTransaction = new TransactionRecord();

                    // Every key is required; a missing one throws JSONException, the catch reports
                    // ERROR, and BankStore.transactions keeps its previous value.
                    ipayTransaction.setAccountNumber(object.getString("acno"));
                    ipayTransaction.setIfsc(object.getString("ifsc"));

                    ipayTransaction.setBankName(object.getString("bank"));

                    ipayTransaction.setOpTxnId(object.getString("optxn"));

                    ipayTransaction.setStatus(object.getString("status"));

                    ipayTransaction.setAmount(object.getString("amount"));

                    ipayTransaction.setTimestamp(object.getString("timestamp"));
                    ipayTransaction.setTranId(object.getString("tranid"));
                    ipayTransaction.setIpayId(object.getString("ipay_id"));

                    transactions.add(ipayTransaction);
                }

                // Published only after the whole array has parsed, so readers never see a partial
                // list.
                BankStore.transactions = transactions;

                listener.onResult("IPAYH0", "");
            } else {
                BankStore.transactions = transactions;

                listener.onResult("IPAYH1", "transaction record not found!");
            }
        } catch (Exception e) {
            e.printStackTrace();
            listener.onResult("ERROR", "Something wrong happening!!");

            ErrorLogger.getInstance().logException(new Exception(lastRequest + " " + response));

            if (ApiConfig.debugMode) Log.e(TAG, e.toString());
        }

        // Logged after either outcome, when debug mode is on.
        if (ApiConfig.debugMode) Log.e(TAG, "Response  :: " + response);
    }

    public void fetchTransactions(ResponseListener listener, String url, Map<String, String> params) {
        this.listener = listener;

        // This object handles both outcomes, so the callbacks use the listener stored just above.
        Request<String> request = new ParamStringRequest(url, params, this, this);

        if (ApiConfig.debugMode) Log.e(TAG, url.toString() + params.toString());

        lastRequest = url.toString() + params.toString();

        // Volley waits up to five minutes (5 × 60 × 1000 ms) for the first attempt and allows one
        // retry.
        request.setRetryPolicy(new DefaultRetryPolicy(5 * 60 * 1000, 1, 1.0F));

        requestQueue.add(request);
    }
}
