/*
 * Handles the reply to an iPay remitter lookup. onResponse treats "null", an empty body and "[]"
 * as no reply ("ELSE"). Any other body is parsed as JSON, and its statuscode and status go to the
 * listener. For "TXN" it first saves the remitter to the session store and replaces
 * AppData.beneficiaries. A missing key or bad JSON reports "ERROR" and logs the request with the
 * raw reply.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import com.android.volley.*;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fetches an iPay remitter's details: "TXN" stores them in the session, with the remitter's beneficiaries in AppData.beneficiaries.
 */
public class RemitterApi extends ServerRequest {

    public static final String TAG = RemitterApi.class.getSimpleName();

    public static RemitterApi instance;
    public static SessionStore session;

    public RemitterApi(Context context) {
        super(context);
    }

    public static RemitterApi getInstance(Context context) {
        if (instance == null) {
            instance = new RemitterApi(context);
            // The session store is static and made only together with the first instance, from the
            // first context.
            session = new SessionStore(context);
        }
        return instance;
    }

    @Override
    public void onResponse(String response) {
        try {
            if (response.equals("null") || response.equals("") || response.equals("[]")) {
                listener.onResult("ELSE", "Server not Responding!");
            } else {
                JSONObject jsonObject = new JSONObject(response);
                String statusCode = jsonObject.getString("statuscode");
                String status = jsonObject.getString("status");
                // "TXN": the remitter's details go to the session and its beneficiaries to
                // AppData.beneficiaries.
                if (statusCode.equals("TXN")) {
                    // data arrives as a string holding JSON, so it is read as a string and then
                    // parsed again.
                    JSONObject data = new JSONObject(jsonObject.getString("data"));
                    JSONObject remitter = data.getJSONObject("remitter");
                    // The session is written before the beneficiary loop, so a bad beneficiary
                    // entry still leaves the new remitter details saved while
                    // AppData.beneficiaries keeps its old list.
                    session.setIpayDetails(remitter.getString("id"), remitter.getString("name"), remitter.getString("mobile"),
                            remitter.getString("address"), remitter.getString("pincode"), remitter.getString("city"),
                            remitter.getString("state"), remitter.getString("kycstatus"), remitter.getString("kycdocs"),
                            remitter.getString("consumedlimit"), remitter.getString("remaininglimit"),
                            remitter.getString("is_verified"));
                    JSONArray list = data.getJSONArray("beneficiary");
                    List<Beneficiary> beneficiaries = new ArrayList<>();
                    // An empty beneficiary array yields an empty list, not null.
                    for (int i = 0; i < list.length(); i++) {
                        JSONObject item = list.getJSONObject(i);
                        Beneficiary beneficiary = new Beneficiary();
                        beneficiary.setBeneCode(item.getString("id"));
                        beneficiary.setAcNickname(item.getString("name"));
                        beneficiary.setAcNumber(item.getString("account"));
                        beneficiary.setAcIfsc(item.getString("ifsc"));
                        beneficiary.setBankName(item.getString("bank"));
                        beneficiaries.add(beneficiary);
                    }
                    AppData.beneficiaries = beneficiaries;
                }
                // Every statuscode reaches the listener, including codes other than "TXN", which
                // leave the session and AppData unchanged.
                listener.onResult(statusCode, status);
            }
        } catch (Exception e) {
            listener.onResult("ERROR", "Something wrong happening!!");
            ErrorLogger.getInstance().logException(new Exception(lastRequest + " " + response));
        }
        if (ApiConfig.debugMode) {
            Log.e(TAG, "Response  :: " + response);
        }
    }
}
