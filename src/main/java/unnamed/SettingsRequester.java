/*
 * Fetches settings through a Volley RequestQueue and reports each outcome to a ResponseListener as
 * a status code and a message. sendRequest stores the listener and the request text, then queues a
 * ParamStringRequest whose callbacks put that listener back and call onResponse or
 * onErrorResponse. A successful parse writes the site, support and GST fields plus the four
 * transfer modes into the static SessionStore. It then publishes fresh DmrLimits to
 * SpaDmrSettings, RbldDmrSettings and IpayDmrSettings before reporting "SET". Errors are mapped to
 * ApiConfig messages and recorded with ErrorLogger.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import java.net.HttpURLConnection;
import java.util.Map;

import org.json.JSONObject;

import com.android.volley.*;

public class SettingsRequester implements Response.Listener<String>, Response.ErrorListener {

    public static final String LOG_TAG = "gr";
    /**
     * Assigned only by getInstance on its first call; the constructor is public, so other
     * instances are possible but are never returned here.
     */
    public static SettingsRequester instance;
    public RequestQueue requestQueue;
    public ResponseListener listener;
    public DmrLimits spaLimits;
    public DmrLimits rbldLimits;
    public DmrLimits ipayLimits;
    /**
     * URL and parameters of the latest sendRequest call, used to tag error reports; it reads
     * "blank" until the first request.
     */
    public String lastRequestInfo = "blank";
    /**
     * These are instance fields on a long-lived singleton, so a section that is absent or null in
     * a later response leaves the mode from an earlier response, or "IMPS" if there was none.
     */
    public String spaTransferMode = "IMPS", rbldTransferMode = "IMPS", dmrTransferMode = "IMPS", ipayTransferMode = "IMPS";
    /**
     * Created together with the singleton; onResponse writes to it, so getInstance must have run
     * before a success response is handled.
     */
    public static SessionStore sessionStore;

    /**
     * @return a singleton instance of the Requester.
     */
    public static SettingsRequester getInstance(Context context) {
        // Lazy creation: the context matters only on the first call, and later calls return the
        // same object whatever context they pass.
        if (instance == null) {
            instance = new SettingsRequester(context);
            sessionStore = new SessionStore(context);
        }
        return instance;
    }

    /**
     * The queue comes from RequestManager's instance for this context, and every request goes to
     * it.
     */
    public SettingsRequester(Context context) {
        requestQueue = RequestManager.getInstance(context).getRequestQueue();
    }

    /**
     * Sends "ERROR" with a message chosen by HTTP status. For example, 503 gives
     * ApiConfig.maintenanceMessage, while 401 falls through to internalServerErrorMessage.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            // Responses that carry data are mapped by status; all others get a generic message.
            if (error.networkResponse != null && error.networkResponse.data != null) {
                int errorStatus = 0;
                if (error.networkResponse != null) {
                    errorStatus = error.networkResponse.statusCode;
                }
                if (errorStatus == HttpURLConnection.HTTP_NOT_FOUND) {
                    listener.onResult("ERROR", ApiConfig.notFoundMessage);
                } else if (errorStatus == HttpURLConnection.HTTP_INTERNAL_ERROR) {
                    listener.onResult("ERROR", ApiConfig.genericErrorMessage);
                } else if (errorStatus == HttpURLConnection.HTTP_UNAVAILABLE) {
                    listener.onResult("ERROR", ApiConfig.maintenanceMessage);
                } else if (errorStatus == HttpURLConnection.HTTP_GATEWAY_TIMEOUT) {
                    listener.onResult("ERROR", ApiConfig.gatewayTimeoutMessage);
                } else {
                    listener.onResult("ERROR", ApiConfig.internalServerErrorMessage);
                }
                if (ApiConfig.debugMode)
                    Log.e(LOG_TAG, "onErrorResponse  :: " + error.getMessage());
            } else {
                listener.onResult("ERROR", ApiConfig.internalServerErrorMessage);
            }
        } catch (Exception e) {
            e.printStackTrace();
            listener.onResult("ERROR", ApiConfig.internalServerErrorMessage);
        }
        // Runs after the try block whichever branch was taken, so every error report pairs the
        // latest request's URL and parameters with the Volley error text.
        ErrorLogger.getInstance().recordException(new Exception(lastRequestInfo + " " + error.toString()));
    }

    @Override
    public void onResponse(String response) {
        try {

            // New objects on every response, so limits from an earlier response never leak into
            // this one; a section that is missing publishes an empty DmrLimits.
            spaLimits = new DmrLimits();
            rbldLimits = new DmrLimits();
            ipayLimits = new DmrLimits();

            JSONObject jsonObject = new JSONObject(response);
            String statuscode;
            String message;

            if (response.equals("null") || response.equals("") || response.equals("[]")) {
                statuscode = "ELSE";
                message = "Server not Responding!";
                listener.onResult(statuscode, message);
            } else {

                // These twelve keys are required. A missing one throws JSONException, and the
                // catch reports "ERROR" before the session store or the static limits are touched.
                String websiteName = jsonObject.getString("websitename");
                String supportNumber = jsonObject.getString("supportcontact");
                String supportMail = jsonObject.getString("supportemail");
                String supportAddress = jsonObject.getString("supportaddress");
                String supportHrs = jsonObject.getString("supporthrs");
                String showBackground = jsonObject.getString("showbackground");
                String backgroundImagePath = jsonObject.getString("backgroundimagepath");
                String isMobileNumberOrUsername = jsonObject.getString("isusernamemobilenumber");
                String checkGstNumber = jsonObject.getString("checkgst");
                String forceCheckGst = jsonObject.getString("forcegst");
                String gstFieldsReadonly = jsonObject.getString("gstfieldsreadonly");
                String allowGstSkip = jsonObject.getString("allowgstskip");

                // Android's org.json getString returns "null" for a JSON null value, so this test
                // skips both an absent and an explicit null section. A present section must hold
                // all five keys or the whole response fails.
                if (jsonObject.has("spaisadmr") && !jsonObject.getString("spaisadmr").equals("null")) {
                    JSONObject spaDetailsJoson = jsonObject.getJSONObject("spaisadmr");

                    spaTransferMode = spaDetailsJoson.getString("name");
                    spaLimits.setName(spaDetailsJoson.getString("name"));
                    spaLimits.setMinAmount(spaDetailsJoson.getString("minamt"));
                    spaLimits.setMaxAmount(spaDetailsJoson.getString("maxamt"));
                    spaLimits.setDisplayMessage(spaDetailsJoson.getString("displaymessage"));
                    spaLimits.setValidationMessage(spaDetailsJoson.getString("validationmessage"));
                }

                if (jsonObject.has("rbldmr") && !jsonObject.getString("rbldmr").equals("null")) {
                    JSONObject rbldDetailsJson = jsonObject.getJSONObject("rbldmr");

                    // The name sets the rbld transfer mode.
                    rbldTransferMode = rbldDetailsJson.getString("name");
                    rbldLimits.setName(rbldDetailsJson.getString("name"));
                    rbldLimits.setMinAmount(rbldDetailsJson.getString("minamt"));
                    rbldLimits.setMaxAmount(rbldDetailsJson.getString("maxamt"));
                    rbldLimits.setDisplayMessage(rbldDetailsJson.getString("displaymessage"));
                    rbldLimits.setValidationMessage(rbldDetailsJson.getString("validationmessage"));
                }

                if (jsonObject.has("ipaydmr") && !jsonObject.getString("ipaydmr").equals("null")) {
                    JSONObject ipayDetailsJson = jsonObject.getJSONObject("ipaydmr");

                    // The spa, rbld and ipay names update their transfer modes; dmrTransferMode
                    // keeps its default.
                    ipayTransferMode = ipayDetailsJson.getString("name");
                    ipayLimits.setName(ipayDetailsJson.getString("name"));
                    ipayLimits.setMinAmount(ipayDetailsJson.getString("minamt"));
                    ipayLimits.setMaxAmount(ipayDetailsJson.getString("maxamt"));
                    ipayLimits.setDisplayMessage(ipayDetailsJson.getString("displaymessage"));
                    ipayLimits.setValidationMessage(ipayDetailsJson.getString("validationmessage"));
                }

                // All fields go to the store in one call. The mode arguments are the instance
                // fields, so each one is either this response's name or the value it already had.
                sessionStore.setCustomerInfo(websiteName, supportNumber, supportMail, supportAddress, supportHrs, showBackground, backgroundImagePath, checkGstNumber, forceCheckGst, gstFieldsReadonly, allowGstSkip, isMobileNumberOrUsername, spaTransferMode, rbldTransferMode, dmrTransferMode, ipayTransferMode);

                // Published after the store write and before the listener call, so a listener that
                // reacts to "SET" already sees the new limits.
                SpaDmrSettings.limits = spaLimits;
                RbldDmrSettings.limits = rbldLimits;
                IpayDmrSettings.limits = ipayLimits;
                statuscode = "SET";
                message = "Setting";

                listener.onResult(statuscode, message);
            }

        } catch (Exception e) {
            // Reached on malformed JSON, a missing key or an exception from the listener; the raw
            // response is recorded with the request text.
            listener.onResult("ERROR", "Something wrong happening!!");
            ErrorLogger.getInstance().recordException(new Exception(lastRequestInfo + " " + response));
            if (ApiConfig.debugMode) Log.e(LOG_TAG, e.toString());
        }
        // In debug mode the raw response is logged after the listener has been notified, whatever
        // the outcome.
        if (ApiConfig.debugMode) Log.e(LOG_TAG, "Response  :: " + response);
    }

    /**
     * Each request restores its own listener before its result is handled, so overlapping
     * requests each reach the listener they were sent with.
     */
    public void sendRequest(final ResponseListener listener, String requestURL, Map<String, String> getParams) {
        // Set right away as well as inside the callbacks, so code that reads the listener field
        // before a reply sees the newest caller.
        this.listener = listener;

        Request<String> request = new ParamStringRequest(
                requestURL, getParams, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Each callback closes over its own final listener parameter and writes it
                        // back before the shared handler reads the field.
                        SettingsRequester.this.listener = listener;
                        SettingsRequester.this.onResponse(response);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        SettingsRequester.this.listener = listener;
                        SettingsRequester.this.onErrorResponse(error);
                    }
                });

        if (ApiConfig.debugMode)
            Log.e(LOG_TAG, requestURL.toString() + getParams.toString());
        // Both arguments must be non-null because toString is called on them; URL u with
        // parameters {k=v} is stored as "u{k=v}".
        lastRequestInfo = requestURL.toString() + getParams.toString();

        // Volley timeout of 300000 ms (five minutes) with one retry. The 1.0 backoff multiplier
        // adds the current timeout to itself, so the retry waits up to 600000 ms.
        request.setRetryPolicy(new DefaultRetryPolicy(
                300000, 1, 1.0F));
        requestQueue.add(request);
    }
}
