/*
 * Sends a customer query as a string request with parameters through the shared Volley
 * RequestQueue and parses the JSON reply. When "ResponseCode" is "0", it fills a CustomerDetails
 * object and publishes it to TransactionInfo.customerDetails. It also saves the session id, sender
 * name, limit and gender in SessionStore and reports "QR0" with the server message. Parse and
 * network failures report "ERROR" instead. resultListener is replaced on every sendQuery, so
 * sendQuery must come before any reply, and overlapping queries report to the latest caller.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import com.android.volley.*;

import java.util.Map;

import org.json.JSONObject;

public class RblSenderQueryClient implements Response.Listener<String>,Response.ErrorListener {
    public static final String TAG = "kp";
    public String lastRequestKey = "blank";
    public CustomerDetails response;
    public static RblSenderQueryClient instance;
    public RequestQueue requestQueue;
    public ResponseListener resultListener;
    public static SessionStore sessionStore;



    public RblSenderQueryClient(Context context) {
        requestQueue = RequestManager.getInstance(context).getRequestQueue();

    }

    /**
     * Lazily creates the single client and the static SessionStore on the first call, using that
     * call's context; later contexts are ignored.
     */
    public static RblSenderQueryClient getInstance(Context context) {
        if (instance == null) {
            instance = new RblSenderQueryClient(context);
            sessionStore=new SessionStore(context);
        }
        return instance;
    }

    /**
     * Network or HTTP failures report a generic "ERROR" to the current listener and log the last
     * URL and parameters.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        resultListener.onResult("ERROR", ApiConfig.internalServerErrorMessage);
        ErrorLogger.getInstance().recordException(new Exception(lastRequestKey + " " + error.toString()));
    }

    @Override
    public void onResponse(String response) {
        try {

            this.response = new CustomerDetails();
            JSONObject root = new JSONObject(response);
            if (!response.equals("null") && !response.equals("") && !response.equals("[]") ) {

                // A missing key throws into the catch; this also applies to each field read below.
                String responseCode = root.getString("ResponseCode");
                String SessionID = root.getString("SessionID");
                String ResponseMessage=root.getString("ResponseMessage");

                // Only code "0" leads to a callback; other codes return without notifying the
                // listener.
                if (responseCode.equals("0")) {


                    String name = root.getString("Name");
                    String availLimit = root.getString("AvailLimit");
                    String gender=root.getString("Gender");
                    this.response.setTransactionRefNo(root.getString("TransactionRefNo"));
                    this.response.setQueryRefNo(root.getString("QueryRefNo"));
                    this.response.setProductCode(root.getString("ProductCode"));
                    this.response.setName(root.getString("Name"));
                    this.response.setFirstName(root.getString("FirstName"));
                    this.response.setMiddleName(root.getString("MiddleName"));
                    this.response.setLastName(root.getString("LastName"));
                    this.response.setGender(root.getString("Gender"));
                    this.response.setMobile(root.getString("Mobile"));
                    this.response.setEmail(root.getString("Email"));
                    this.response.setAddress1(root.getString("Address1"));
                    this.response.setAddress2(root.getString("Address2"));
                    this.response.setMotherMaidenName(root.getString("MotherMaidenName"));
                    this.response.setCity(root.getString("City"));
                    this.response.setState(root.getString("State"));
                    this.response.setPinCode(root.getString("PinCode"));
                    this.response.setDateOfBirth(root.getString("DateOfBirth"));
                    this.response.setTransactionStatus(root.getString("TransactionStatus"));
                    this.response.setAvailLimit(root.getString("AvailLimit"));
                    // Published only after every field above has been read, so a missing key
                    // leaves TransactionInfo unchanged.
                    TransactionInfo.customerDetails = this.response;
                    sessionStore.setRblSession(SessionID);

                    sessionStore.setSender(name, availLimit);
                    sessionStore.setGenderValue(gender);
                    resultListener.onResult("QR0",ResponseMessage);
                }

            }

        } catch (Exception e) {
            // A parse failure is reported as "ERROR" and logs only the exception type.
            resultListener.onResult("ERROR", "Something wrong happening!!");
            ErrorLogger.getInstance().recordException(new Exception("RblSenderQueryClient parse error: " + e.getClass().getSimpleName()));

            if (ApiConfig.debugMode) {

                Log.e(TAG, e.toString());
            }
        }

        if (ApiConfig.debugMode) {
            // Here response is the raw parameter string, which shadows the field; it is logged
            // even after a failure.
            Log.e(TAG, "Response  :: " + response);
        }

    }

    public void sendQuery(ResponseListener rL, String url, Map<String, String> aP) {
        resultListener = rL;
        ParamStringRequest stringRequest = new ParamStringRequest(url, aP, this, this);
        if (ApiConfig.debugMode) {
            Log.e(TAG, url.toString() + aP.toString());
        }
        // Kept only so onErrorResponse can say which request failed.
        lastRequestKey = url.toString() + aP.toString();
        // Volley timeout of 5 minutes (300000 ms), one retry and a backoff multiplier of 1.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(5 * 60 * 1000, 1, 1f));
        requestQueue.add(stringRequest);
    }
}
