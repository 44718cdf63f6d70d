/*
 * Single shared client that posts payment parameters through the app's request queue and turns the
 * reply into a TransactionResponse for the callback of the latest sendRequest. Volley delivers the
 * body to onResponse or the failure to onErrorResponse, and both answer only through that callback
 * field. A newer call therefore replaces the callback of a request still in flight.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONObject;

import java.util.Map;

/**
 * Sends recharge and bill payments. A processed payment is reported as "RECHARGE" with the
 * parsed reply; anything else as "ERROR" with a message.
 */
public class PaymentApiClient implements Response.Listener<String>, Response.ErrorListener {
    public static final String TAG = "PaymentApiClient";

    public static PaymentApiClient instance;
    public RequestQueue requestQueue;
    public RechargeCallback callback;

    public PaymentApiClient(Context context) {
        requestQueue = RequestManager.getInstance(context).getRequestQueue();
    }

    public static PaymentApiClient getInstance(Context context) {
        if (instance == null) {
            instance = new PaymentApiClient(context);
        }
        return instance;
    }

    public void sendRequest(RechargeCallback cb, String api, Map<String, String> params) {
        // The callback is stored before queueing because the reply arrives later on this object's
        // listener methods.
        callback = cb;
        Request<String> request = new ParamStringRequest(api, params, this, this);
        // In debug mode the URL and parameters are logged at error level.
        if (ApiConfig.debugMode) {
            Log.e(TAG, api + params.toString());
        }
        // Waits up to 300000 ms, five minutes, with zero retries, so Volley never resends a
        // payment; the backoff of 1.0 has no effect without retries.
        request.setRetryPolicy(new DefaultRetryPolicy(300000, 0, 1.0F));
        requestQueue.add(request);
    }

    /**
     * The statuscode (SUCCESS, PENDING, FAILED) is the transaction status and the status its
     * message; balance is the wallet balance after the payment.
     */
    @Override
    public void onResponse(String response) {
        try {
            // Bodies that look empty are caught before JSON parsing and reported as a server that
            // is not responding.
            if (response.equals("null") || response.equals("") || response.equals("[]")) {
                callback.onRechargeResult("ERROR", "Server not Responding!", null);
                return;
            }
            JSONObject object = new JSONObject(response);
            TransactionResponse result = new TransactionResponse();
            // statuscode and status are required; if either is missing the parse throws, and ERROR
            // is reported.
            String code = object.getString("statuscode");
            String message = object.getString("status");
            // The statuscode fills status, text, title and code alike, and the message fills both
            // message and details, so screens reading any of them see the same values.
            result.setStatus(code);
            result.setStatusText(code);
            result.setTitle(code);
            result.setCode(code);
            result.setMessage(message);
            result.setDetails(message);
            // Optional keys default to empty text, and data defaults to the text "null"; for
            // example, a reply without tranid gives an empty transaction id.
            result.setBalance(object.optString("balance", ""));
            result.setTransactionId(object.optString("tranid", ""));
            result.setRefNo(object.optString("optranid", ""));
            result.setData(object.optString("data", "null"));
            // Every parsed reply is reported as RECHARGE, FAILED ones included; the transaction
            // outcome is in the result's status.
            callback.onRechargeResult("RECHARGE", message, result);
        } catch (Exception e) {
            callback.onRechargeResult("ERROR", "Something wrong happening!!", null);
            ErrorLogger.getInstance().recordException(e);
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        NetworkResponse response = error.networkResponse;
        // Only a response with a body is mapped by HTTP status; for example, 503 gives the
        // maintenance message, and an unlisted code such as 401 gives the internal server error
        // message.
        if (response != null && response.data != null) {
            switch (response.statusCode) {
                case 404:
                    callback.onRechargeResult("ERROR", ApiConfig.notFoundMessage, null);
                    break;
                case 500:
                    callback.onRechargeResult("ERROR", ApiConfig.genericErrorMessage, null);
                    break;
                case 503:
                    callback.onRechargeResult("ERROR", ApiConfig.maintenanceMessage, null);
                    break;
                case 504:
                    callback.onRechargeResult("ERROR", ApiConfig.gatewayTimeoutMessage, null);
                    break;
                default:
                    callback.onRechargeResult("ERROR", ApiConfig.internalServerErrorMessage, null);
                    break;
            }
        } else {
            // A failure with no response body, such as a timeout or no connection, gives the
            // generic message.
            callback.onRechargeResult("ERROR", ApiConfig.genericErrorMessage, null);
        }
        // The error is recorded after the callback in every branch.
        ErrorLogger.getInstance().recordException(error);
    }
}
