/*
 * Registers a remitter and reports the reply as SR0 or SR1 with the server's ResponseMessage. Any
 * SessionID in the reply is stored in the shared SessionStore as the RBL session. The instance and
 * the session store are static and created together on the first getInstance, so later contexts
 * are ignored. HTTP errors map to only two messages.
 */
package unnamed;

import android.content.Context;

import com.android.volley.VolleyError;

import org.json.JSONObject;

/**
 * Registers an RBL sender (remitter): ResponseCode "0" reports "SR0", any other "SR1", both with
 * the server's message; the returned SessionID is kept as the RBL session.
 */
public class SenderApi extends ServerRequest {
    public static SenderApi instance;
    public static SessionStore session;

    public SenderApi(Context context) {
        super(context);
    }

    public static SenderApi getInstance(Context context) {
        if (instance == null) {
            instance = new SenderApi(context);
            // Created only alongside the first instance; every later call reuses it.
            session = new SessionStore(context);
        }
        return instance;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Only 404 gets its own message; every other status, or no response at all, gets
        // internalServerErrorMessage.
        listener.onResult("ERROR", error.networkResponse != null && error.networkResponse.statusCode == 404
                ? ApiConfig.notFoundMessage : ApiConfig.internalServerErrorMessage);
        // Records the last request with the error text, not the status code.
        ErrorLogger.getInstance().recordException(new Exception(lastRequest + " " + error.toString()));
    }

    @Override
    public void onResponse(String response) {
        try {
            JSONObject object = new JSONObject(response);
            String sessionId = object.optString("SessionID", "");
            // A missing key yields "" and a JSON null may come back as "null"; both leave the
            // stored session unchanged.
            if (sessionId.length() != 0 && !sessionId.equals("null")) {
                session.setRblSession(sessionId);
            }
            // Throws when either key is missing, but a SessionID found above has already been
            // stored by then.
            listener.onResult(object.getString("ResponseCode").equals("0") ? "SR0" : "SR1", object.getString("ResponseMessage"));
        } catch (Exception e) {
            listener.onResult("ERROR", "Something wrong happening!!");
            // Logs the request and raw reply, not the caught exception.
            ErrorLogger.getInstance().recordException(new Exception(lastRequest + " " + response));
        }
    }
}
