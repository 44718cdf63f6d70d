/*
 * Sends a request carrying a parameter map through a shared Volley queue and turns the reply into
 * a status and message for one ResponseListener. sendRequest records the listener and the request
 * text in fields, then queues a ParamStringRequest with this object as both success and error
 * callback. onResponse parses the JSON reply and, on status "0", fills a beneficiary list and
 * publishes it to AppData before reporting. onErrorResponse maps HTTP failures to fixed messages
 * from ApiConfig and logs them through ErrorLogger. Because listener and lastRequest are single
 * fields on a singleton, a newer sendRequest redirects callbacks for replies still pending.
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

//For Beneficiaries

public class BeneficiaryRequestHandler implements Response.Listener<String>, Response.ErrorListener {


    public static final String TAG = "bs"; // just some name for Debugging the Log-cat.
    public RequestQueue requestQueue; // to queue the network requests
    public ResponseListener listener; // to send response and error string to the caller
    public static BeneficiaryRequestHandler instance; // the object of the class
    public String lastRequest = "blank"; // last request URL and parameters, reported together with errors
    /**
     * Replaced with a new list at the start of every reply, so after a status other than "0" it is
     * empty.
     */
    public List<Beneficiary> beneficiaries;

    // getting the Singleton instance of the class
    public static BeneficiaryRequestHandler getInstance(Context context) {
        if (instance == null) {
            instance = new BeneficiaryRequestHandler(context);
            new SessionStore(context);
        }
        return instance;
    }

    // constructor obtaining the RequestQueue used for sending requests
    public BeneficiaryRequestHandler(Context context) {
        requestQueue = RequestManager.getInstance(context).getRequestQueue();
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            NetworkResponse response = error.networkResponse;

            // Errors carrying a response body are mapped by status here; an error with no
            // response reports ERROR with the internal server error text.
            if (response != null && response.data != null) {

                int errorStatus = 0;

                if (response != null) {

                    errorStatus = response.statusCode;
                }

                // Example: a 503 reply with a body reports ("ERROR", maintenanceMessage), while a
                // 401 falls through to internalServerErrorMessage.
                if (errorStatus == 404)

                    listener.onResult("ERROR", ApiConfig.notFoundMessage);

                else if (errorStatus == 500)

                    listener.onResult("ERROR", ApiConfig.genericErrorMessage);

                else if (errorStatus == 503)

                    listener.onResult("ERROR", ApiConfig.maintenanceMessage);

                else if (errorStatus == 504)

                    listener.onResult("ERROR", ApiConfig.gatewayTimeoutMessage);
                else
                    listener.onResult("ERROR", ApiConfig.internalServerErrorMessage);


                if (ApiConfig.debugMode)
                    Log.e(TAG, "onErrorResponse  :: " + error.getMessage());

            } else {
                listener.onResult("ERROR", ApiConfig.internalServerErrorMessage);
            }
        } catch (Exception ex) {

            ex.printStackTrace();

            listener.onResult("ERROR", ApiConfig.internalServerErrorMessage);

        }

        // Runs after every error, whichever branch reported it, pairing the most recent request
        // text with the Volley error.
        ErrorLogger.getInstance().log(new Exception(lastRequest + " " + error.toString()));
    }

    @Override
    public void onResponse(String response) {

        try {

            beneficiaries = new ArrayList<>();
            // Parsing comes before the emptiness check, so any body that is not a JSON object,
            // such as "" or "[]", throws here and is reported through the catch block as ERROR.
            JSONObject jObj = new JSONObject(response);

            if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {
                String status = jObj.getString("statuscode");
                String message = jObj.getString("status");


                if (status.equals("0")) {
                    // Every element must carry all six keys; a missing one throws and sends ERROR,
                    // and AppData.beneficiaries keeps its old value because it is assigned only
                    // after the loop.
                    JSONArray jArray = jObj.getJSONArray("beneficiaries");
                    for (int i = 0; i < jArray.length(); i++) {
                        JSONObject beneficiaryData = jArray.getJSONObject(i);
                        Beneficiary beneficiary = new Beneficiary();
                        beneficiary.setAcNickname(beneficiaryData.getString("acnickname"));
                        beneficiary.setBeneCode(beneficiaryData.getString("benecode"));
                        beneficiary.setAcNumber(beneficiaryData.getString("acnumber"));
                        beneficiary.setAcType(beneficiaryData.getString("actype"));
                        beneficiary.setAcIfsc(beneficiaryData.getString("acifsc"));
                        beneficiary.setBankName(beneficiaryData.getString("bankname"));
                        beneficiaries.add(beneficiary);
                    }
                    AppData.beneficiaries = beneficiaries;

                }
                // Reached for any status. For example,
                // {"statuscode":"0","status":"ok","beneficiaries":[]} stores an empty list in
                // AppData and reports ("0", "ok").
                listener.onResult(status, message);

            }
        } catch (Exception e) {
            listener.onResult("ERROR", "Something wrong happening!!");
            ErrorLogger.getInstance().log(new Exception(lastRequest + " " + response));
            if (ApiConfig.debugMode)
                Log.e(TAG, e.toString());
        }

        if (ApiConfig.debugMode)
            Log.e(TAG, "Response  :: " + response);
    }

    public void sendRequest(ResponseListener listener, String url, final Map<String, String> postMap) {

        this.listener = listener;

        Request<String> stringRequest = new ParamStringRequest(url, postMap, this, this);

        if (ApiConfig.debugMode)
            Log.e(TAG, url.toString() + postMap.toString());

        // url and postMap must be non-null, since both are turned into text here.
        lastRequest = url.toString() + postMap.toString();

        // Sets a 300,000 ms timeout with one retry.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1.0f));
        requestQueue.add(stringRequest);
    }
}
