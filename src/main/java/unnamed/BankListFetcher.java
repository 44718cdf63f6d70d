/*
 * Requests a bank list from a given URL through a shared Volley queue. On success it parses the
 * JSON array into BankModel objects and publishes them to BankRegistry.banks. sendRequest stores
 * the caller's ResponseListener, which the network-error path and the parse-failure path both call
 * with "ERROR"; a successful parse does not call it. Because messageSink is one field, a later
 * sendRequest replaces the listener for a request still in flight.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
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
 * Singleton that fetches the bank list and publishes it to BankRegistry.banks. It is also the Volley
 * success and error listener for its own requests.
 */
public class BankListFetcher implements Response.Listener<String>, Response.ErrorListener{

    public static final String TAG = "hk";


    public List<BankModel> bankList;

    public static BankListFetcher instance;

    public ResponseListener messageSink;


    public RequestQueue requestQueue;


    public BankListFetcher(Context context) {


        requestQueue = RequestManager.getInstance(context).getRequestQueue();

    }



    /**
     * Creates the instance only on the first call. Later calls ignore their context and return the
     * same object, so the request queue stays the one obtained from the first context.
     */
    public static BankListFetcher getInstance(Context context) {
        if (instance == null) {
            instance = new BankListFetcher(context);
            new SessionStore(context);

        }

        return instance;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        // Every Volley failure gets this same connection message, whatever its cause.
        messageSink.onResult("ERROR","Please Check The Internet Connection.. Internet Connection is slow.");

        if (ApiConfig.debugMode) {
            Log.e(TAG,"onErrorResponse  :: "+  volleyError.toString());
        }
    }

    @Override
    public void onResponse(String s) {

        try {


            // A fresh list is built on every response. BankRegistry.banks is replaced only after the
            // whole array parses, so a failed or empty response leaves the previously published
            // list in place.
            bankList = new ArrayList<>();


            // Parsing runs only when the body is not the literal text "null", empty, or "[]". In
            // those three cases bankList stays a new empty list and nothing is reported.
            if (!s.equals("null") && !s.equals("") && !s.equals("[]")) {


                JSONArray jsonArray = new JSONArray(s);
                for(int i=0;i<jsonArray.length();i++){
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    BankModel bank = new BankModel();
                    // getString throws when any of the five keys is missing. That ends the loop,
                    // so one bad entry means no list is published and the listener gets the error
                    // message.
                    bank.setId(jsonObject.getString("id"));
                    bank.setBankName(jsonObject.getString("bankname"));
                    bank.setIfsc(jsonObject.getString("ifsc"));
                    bank.setBankCode(jsonObject.getString("bank_code"));
                    bank.setBankId(jsonObject.getString("bank_id"));
                    bankList.add(bank);
                }

                BankRegistry.banks = bankList;

            }

        } catch (Exception e) {

            ErrorLogger.getInstance().log(s);
            ErrorLogger.getInstance().recordException(e);
            messageSink.onResult("ERROR", "Something wrong happening!!");

            if (ApiConfig.debugMode) {
                Log.e(TAG,e.toString());
            }

        }

        if (ApiConfig.debugMode) {
            Log.e(TAG,"Response  :: "+ s);
        }



    }

    public void sendRequest(ResponseListener  messageSink,
                            String url,
                            Map<String,String> params){

        this.messageSink = messageSink;


        Request<String> stringRequest = new ParamStringRequest(url, params, this, this);

        if (ApiConfig.debugMode) {
            Log.e(TAG,url.toString() + params.toString());
        }
        // A 300000 ms timeout with one retry and backoff multiplier 1.0. Volley adds timeout ×
        // multiplier before retrying, so the second attempt waits 600000 ms, up to 900000 ms in
        // all before onErrorResponse.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1.0f));

        requestQueue.add(stringRequest);
    }

}
