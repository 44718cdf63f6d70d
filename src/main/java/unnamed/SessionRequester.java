/*
 * Singleton that sends a parameterized session request over the shared Volley queue and reads the
 * JSON reply by its ResponseCode, saving any returned SessionID through a static SessionStore.
 * sendRequest wraps the reply in its own listeners, which reinstate the request's ResponseListener
 * before delegating to onResponse or onErrorResponse. Outcomes are tag and message pairs: "RT0"
 * for code "0", "RT1" for any other code, "ELSE" for an empty reply, and "ERROR" on failure.
 * getInstance has to run before a reply is handled, because it creates the SessionStore that
 * onResponse writes to.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import com.android.volley.*;

import java.util.Map;

import org.json.JSONObject;

public class SessionRequester implements Response.Listener<String>, Response.ErrorListener{

    public static final String TAG = "sp";
    /**
     * Holds only the URL of the latest request, not its parameters, and is used as the prefix of
     * logged errors.
     */
    public String lastRequest = "blank";
    public static SessionRequester instance = null;
    public RequestQueue requestQueue;
    public ResponseListener callback;
    /**
     * Static, so it is set once together with the first instance and shared by later calls.
     */
    public static SessionStore sessionStore;

    public SessionRequester(Context context) {
        requestQueue = RequestManager.getInstance(context).getRequestQueue();
    }

    /**
     * Later calls return the first instance and ignore their context.
     */
    public static SessionRequester getInstance(Context context){
        if(instance==null){
            instance = new SessionRequester(context);
            sessionStore = new SessionStore(context);
        }
        return instance;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try{
            // With no network response or no body, the internal-server-error message is reported.
            if(error.networkResponse != null && error.networkResponse.data != null){
                int status_code = 0;

                if(error.networkResponse != null ){
                    status_code = error.networkResponse.statusCode;
                }

                // As an example, a 502 with a body falls to the internal-server-error message, and
                // a 503 gets the maintenance message.
                if(status_code==404){
                    callback.onResult("ERROR", ApiConfig.notFoundMessage);
                }else if(status_code==500){
                    callback.onResult("ERROR", ApiConfig.genericErrorMessage);
                }else if(status_code==503){
                    callback.onResult("ERROR", ApiConfig.maintenanceMessage);
                }else if(status_code==504){
                    callback.onResult("ERROR", ApiConfig.gatewayTimeoutMessage);
                }else{
                    callback.onResult("ERROR", ApiConfig.internalServerErrorMessage);
                }
                if(ApiConfig.debugMode){
                    Log.e(TAG, "onErrorResponse  :: " + error.getMessage());
                }
            }else{
                callback.onResult("ERROR", ApiConfig.internalServerErrorMessage);
            }
        }catch(Exception e){
            e.printStackTrace();
            callback.onResult("ERROR", ApiConfig.internalServerErrorMessage);
        }
        // Logged after the callback, whichever message was reported.
        ErrorLogger.getInstance().log(new Exception(lastRequest + " " + error.toString()));
    }

    @Override
    public void onResponse(String response) {
        // Starts empty, so a reply without a SessionID key leaves nothing to save.
        String sessionID = "";
        try{
            JSONObject json = new JSONObject(response);

            if(!response.equals("null") && !response.equals("") && !response.equals("[]")){

                if(json.has("SessionID")){
                    sessionID = json.getString("SessionID");
                }

                // Both keys are required; a missing one throws, and the catch reports ERROR.
                String refCode = json.getString("ResponseCode");
                String refMessage = json.getString("ResponseMessage");

                // For example, {"ResponseCode":"0","ResponseMessage":"OK","SessionID":"abc"} saves
                // abc and reports RT0 with OK.
                if(refCode.equals("0")){

                    // Empty text and the literal text "null" are treated as no session.
                    if(sessionID.length()!=0 && !sessionID.equals("null")){
                        sessionStore.setRblSession(sessionID);
                    }

                    callback.onResult("RT0", refMessage);
                }else{
                    // A session ID is saved even when the code signals failure.
                    if(sessionID.length()!=0 && !sessionID.equals("null")){
                        sessionStore.setRblSession(sessionID);
                    }
                    callback.onResult("RT1", refMessage);
                }
            }
            else{
                callback.onResult("ELSE", "Server not Responding!");
            }
        } catch (Exception e){
            callback.onResult("ERROR", "Something wrong happening!!");
            ErrorLogger.getInstance().log(new Exception(lastRequest + " " + response));
            if(ApiConfig.debugMode){
                Log.e(TAG, e.toString());
            }
        }
        if(ApiConfig.debugMode){
            Log.e(TAG, "Response  :: " + response);
        }
    }

    /**
     * Each request restores its own listener before its reply is handled; 300000 ms is five
     * minutes per attempt with one retry at the same timeout.
     */
    public void sendRequest(final ResponseListener responseListener, String url, Map<String, String> cred){
        // Set here as well, so the field already holds this listener before the request is queued.
        this.callback = responseListener;
        Request<String> request = new ParamStringRequest(url, cred, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                callback = responseListener;
                SessionRequester.this.onResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callback = responseListener;
                SessionRequester.this.onErrorResponse(error);
            }
        });
        if(ApiConfig.debugMode){
            Log.e(TAG, url.toString()+cred.toString());
        }
        lastRequest = url.toString();
        // There is one retry; with a multiplier of 1, Volley's default policy doubles the retry's
        // timeout to 600000 ms.
        int socketTimeout = 300000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1f);
        request.setRetryPolicy(policy);
        requestQueue.add(request);
    }
}
