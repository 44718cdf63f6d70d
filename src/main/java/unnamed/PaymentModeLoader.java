/*
 * Fetches the list of payment modes through the shared Volley queue and builds ModeItem objects
 * from the JSON array reply. It publishes them to AppData.paymentModes and the static SessionStore
 * before signalling the listener with ("MODE", "Load"). getInstance creates the single instance
 * and the store together, so the store exists only once getInstance has run. Failures reach the
 * listener as ("ERROR", message), with HTTP codes mapped to configured messages and each failure
 * logged with the last request text.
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

public class PaymentModeLoader implements Response.Listener<String>, Response.ErrorListener {

    public static final String TAG = "ar";

    public RequestQueue requestQueue;
    public static PaymentModeLoader instance = null;
    public ResponseListener callback;
    /**
     * Static and assigned only in getInstance; onResponse writes to it, so an instance built with
     * the constructor alone needs getInstance to have been called first.
     */
    public static SessionStore store;
    /**
     * Replaced with a fresh list on each reply that is not one of the empty markers.
     */
    public List<ModeItem> paymentModes;
    public String lastRequest = "blank";

    public PaymentModeLoader(Context context) {
        requestQueue = RequestManager.getInstance(context).getRequestQueue();
    }

    public static PaymentModeLoader getInstance(Context context) {
        if (instance == null) {
            instance = new PaymentModeLoader(context);
            store = new SessionStore(context);
        }
        return instance;
    }


    @Override
    public void onErrorResponse(VolleyError error) {
        try

        {
            NetworkResponse networkResponse = error.networkResponse;

            // With no network response or body, the callback gets the generic error result.
            if (networkResponse != null && networkResponse.data != null) {

                int errorCode = 0;
                if (networkResponse != null) {
                    errorCode = networkResponse.statusCode;
                }
                // For example, a 503 reply with a body gives ("ERROR", maintenanceMessage);
                // statuses other than 404, 500, 503 and 504 fall to the internal-server-error
                // message.
                if (errorCode == 404) {
                    callback.onResult("ERROR", ApiConfig.notFoundMessage);
                } else if (errorCode == 500) {
                    callback.onResult("ERROR", ApiConfig.genericErrorMessage);
                } else if (errorCode == 503) {
                    callback.onResult("ERROR", ApiConfig.maintenanceMessage);
                } else if (errorCode == 504) {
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
            e.printStackTrace();
            callback.onResult("ERROR", ApiConfig.internalServerErrorMessage);
        }

        ErrorLogger.getInstance().log(new Exception(lastRequest + " " + error.toString()));
    }


    @Override
    public void onResponse(String response) {
        try {
            // Only these exact strings are treated as empty; a reply such as "[ ]" parses to an
            // array with zero modes.
            if (response.equals("null") || response.equals("") || response.equals("[]")) {
                callback.onResult("ELSE", "Server not Responding!");
            } else {


                paymentModes = new ArrayList<ModeItem>();

                // Expects a JSON array of objects that each hold the string keys "id" and
                // "paymentmode"; for example, [{"id":"1","paymentmode":"Cash"}] yields one
                // ModeItem.
                JSONArray jsonArray = new JSONArray(response);

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    ModeItem paymentMode = new ModeItem();
                    // A missing key throws and leaves paymentModes partly filled, while AppData
                    // and the store keep their previous lists, and the catch reports ERROR.
                    paymentMode.setId(jsonObject.getString("id"));
                    paymentMode.setPaymentMode(jsonObject.getString("paymentmode"));

                    paymentModes.add(paymentMode);

                }
                // Published before the callback so the listener can read the new modes from
                // AppData or the store.
                AppData.paymentModes = paymentModes;
                store.setModes(paymentModes);

                callback.onResult("MODE", "Load");

            }

        } catch (Exception e) {
            callback.onResult("ERROR", "Something wrong happening!!");
            ErrorLogger.getInstance().log(new Exception(lastRequest + " " + response));
            if (ApiConfig.debugMode) {
                Log.e(TAG, e.toString());
            }
        }
        if (ApiConfig.debugMode) {
            Log.e(TAG, "Response  :: " + response);
        }
    }


    public void sendRequest(final ResponseListener callback, String url, final Map<String, String> params) {
        this.callback = callback;
        ParamStringRequest request = new ParamStringRequest(url, params, this, this);

        if (ApiConfig.debugMode) {
            Log.e(TAG, url.toString() + params.toString());
        }
        lastRequest = url.toString() + params.toString();
        // 300000 ms timeout and one retry at the same timeout, because the backoff multiplier is
        // 1.0.
        request.setRetryPolicy(new
                DefaultRetryPolicy(5 * 60 * 1000,
                1, 1.0f));

        requestQueue.add(request);

    }
}
