/*
 * Sends form-parameter requests through the app's shared Volley queue and turns each reply into a
 * result code and message for a ResponseListener. This instance is both the success listener and
 * the error listener for every request it sends. A JSON reply with ResponseCode "0" fills a new
 * DataStore with the transaction reference, ack number and beneficiary code and publishes it as
 * TransactionInfo.store. Any other code only passes the message on. In both cases the returned
 * SessionID is saved in the static session, which getInstance creates, so getInstance must run
 * before a reply is handled. HTTP failures map to fixed ApiConfig messages.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import com.android.volley.*;

import java.util.Map;

import org.json.JSONObject;

/**
 * Both handlers report through the single callback field, which holds whatever listener the most
 * recent sendRequest call set.
 */
public class BeneficiaryApi implements Response.Listener<String>, Response.ErrorListener {


    public final static String TAG = "lp";

    public static SessionStore session;
    public static BeneficiaryApi instance;
    // url + params of the last request, attached to reported errors
    public String lastRequest = "blank";
    public RequestQueue requestQueue;
    public ResponseListener callback;
    public DataStore response;

    public BeneficiaryApi(Context context)
    {

        // The queue comes from the RequestManager singleton, so requests from this class share it
        // with other users of that manager.
        requestQueue = RequestManager.getInstance(context).getRequestQueue();
    }

    /**
     * Only the first call's context is used; later calls return the existing instance and ignore
     * their argument.
     */
    public static BeneficiaryApi getInstance(Context context)
    {
        if (instance == null)
        {
            instance = new BeneficiaryApi(context);
           // The session is created together with the instance, so onResponse can call setRblSession without
           // a null check.
           session = new SessionStore(context);


        }

        return instance;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        int statusCode = 0;

        try {
            NetworkResponse networkResponse = error.networkResponse;
            // Errors with no network response or no response body reach the callback with the
            // generic error message.
            if (networkResponse != null && networkResponse.data != null)
            {
                if (networkResponse != null) {
                    statusCode = networkResponse.statusCode;
                }

                // Example: a 503 reply gives maintenanceMessage, while a 400 or 401 reply falls to
                // the final else and gives internalServerErrorMessage.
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
        } catch (Exception ep) {
            ep.printStackTrace();
            callback.onResult("ERROR", ApiConfig.internalServerErrorMessage);
        }

        // Every error is reported with the last request.
        ErrorLogger.getInstance().recordException(new Exception(lastRequest + " " + error.toString()));

    }

    @Override
    public void onResponse(String response) {

        try {
            // A fresh DataStore for each reply keeps values from an earlier reply out of the one
            // published below.
            this.response = new DataStore();
            // A body that is not a JSON object throws here and is handled by the catch, which
            // reports ERROR.
            JSONObject responseObject = new JSONObject(response);

            if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {

                // getString throws if any of these keys is missing, so a reply without SessionID
                // also ends in the catch.
                String ResponseCode = responseObject.getString("ResponseCode");
                String SessionID = responseObject.getString("SessionID");
                String ResponseMessage = responseObject.getString("ResponseMessage");

                // Only the exact string "0" counts as success; for example, "00" or "1" goes to
                // BR1.
                if (ResponseCode.equals("0")) {
                    String TransactionRefNo = responseObject.getString("TransactionRefNo");
                    String AckNo = responseObject.getString("AckNo");
                    String NGD_BeneficiaryCode = responseObject.getString("BeneficiaryCode");
                    this.response.setTransactionRefNo(TransactionRefNo);
                    this.response.setAckNo(AckNo);
                    this.response.setBeneficiaryCode(NGD_BeneficiaryCode);
                    session.setRblSession(SessionID);
                    // Other code reads the stored values through this static field rather than
                    // through the callback.
                    TransactionInfo.store = this.response;
                    callback.onResult("BR0", ResponseMessage);
                }
                else{
                    session.setRblSession(SessionID);
                    callback.onResult("BR1", ResponseMessage);
                }

            } else {
                callback.onResult("ELSE", "Server not Responding!");
            }
        } catch (Exception e) {
            callback.onResult("ERROR", "Something wrong happening!!");
            // The raw reply body is reported together with the request that produced it.
            ErrorLogger.getInstance().recordException(new Exception(lastRequest + " " + response));
            if (ApiConfig.debugMode) {
                Log.e(TAG, e.toString());
            }
        }

        if (ApiConfig.debugMode) {
            Log.e(TAG, "Response  :: " + response);
        }

    }


    public void sendRequest(final ResponseListener callback,String url,final Map<String, String> params)
    {
        this.callback = callback;

        Request<String> stringRequest= new ParamStringRequest(url,params,this,this);
        if (ApiConfig.debugMode)
            Log.e(TAG, url.toString() + params.toString());

        // Set before queueing, so both handlers can attach this request's URL and parameters to
        // reported errors.
        lastRequest =  url.toString() + params.toString();
        // 300 s timeout, one retry, backoff multiplier 1
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1.0f));
        requestQueue.add(stringRequest);
    }

}
