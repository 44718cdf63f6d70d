/*
 * Sends parameterised string requests through a shared Volley queue and reduces each outcome to a
 * code and message pair for a ResponseListener. sendRequest stores the caller's listener in the
 * single callback field, and this object handles both success and error. Results therefore go to
 * whichever listener was stored last.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import com.android.volley.*;

import java.util.Map;

import org.json.JSONObject;

public class VolleyRequester implements Response.Listener<String>, Response.ErrorListener {

    public static final String TAG = "fm";

    public ResponseListener callback;

    public RequestQueue requestQueue;

    public static VolleyRequester instance;

    public VolleyRequester(Context context) {
        this.requestQueue = RequestManager.getInstance(context).getRequestQueue();
    }

    /**
     * Lazily creates one process-wide instance. The context from the first call builds the queue,
     * and later contexts are ignored.
     */
    public static VolleyRequester getInstance(Context context) {
        if (instance == null) {
            instance = new VolleyRequester(context);
            // Creates a SessionStore for its constructor side effects; the object itself is not
            // kept.
            new SessionStore(context);
        }
        return instance;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Any Volley failure, such as a timeout or server error, is reported as ERROR with a fixed
        // connectivity message.
        callback.onResult("ERROR", "Please Check The Internet Connection.. Internet Connection is slow.");
        if (ApiConfig.debugMode)
            Log.e(TAG, "onErrorResponse  :: " + error.toString());
    }

    @Override
    public void onResponse(String response) {
        try {
            // Empty bodies and the literal texts "null" and "[]" count as no answer and are
            // reported as ELSE.
            if (response.equals("null") || response.equals("") || response.equals("[]")) {
                callback.onResult("ELSE", "Server not Responding!");
            } else {
                JSONObject jsonObject = new JSONObject(response);

                // Invalid JSON, or a missing status or remark, throws into the catch, which logs
                // the raw body and reports ERROR. Example: {"status":"SUCCESS","remark":"Done"}
                // yields ("SIPAY", "Done"), while status "FAILED" passes through unchanged.
                String status = jsonObject.getString("status");
                String remark = jsonObject.getString("remark");

                // SUCCESS and PENDING are reported under their own result codes
                if (status.equals("SUCCESS")) {
                    callback.onResult("SIPAY", remark);
                } else if (status.equals("PENDING")) {
                    callback.onResult("PIPAY", remark);
                } else {
                    callback.onResult(status, remark);
                }
            }
        } catch (Exception e) {
            ErrorLogger.getInstance().log(response);
            ErrorLogger.getInstance().recordException(e);
            callback.onResult("ERROR", "Something wrong happening!!");
            if (ApiConfig.debugMode)
                Log.e(TAG, e.toString());
        }
        if (ApiConfig.debugMode)
            Log.e(TAG, "Response  :: " + response);
    }

    public void sendRequest(ResponseListener callback, String url, Map<String, String> postParams) {
        this.callback = callback;
        ParamStringRequest stringRequest = new ParamStringRequest(url, postParams, this, this);
        if (ApiConfig.debugMode)
            Log.e(TAG, url.toString() + postParams.toString());
        // The first attempt times out after 300000 ms, and one retry is allowed. Volley adds
        // timeout × 1.0 before retrying, so the retry waits up to 600000 ms.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1.0f));
        requestQueue.add(stringRequest);
    }

}
