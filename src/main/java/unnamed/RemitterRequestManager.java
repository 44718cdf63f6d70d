/*
 * The request itself goes out through the inherited ServerRequest. This class reads the reply,
 * sets TransactionInfo.queued and then calls the listener.
 */
package unnamed;

import android.content.Context;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The RBL sender's transfer history: ResponseCode "0" fills TransactionInfo.queued and reports
 * "RGH0", any other code empties it and reports "RGH1" with the server's message.
 */
public class RemitterRequestManager extends ServerRequest {
    public static RemitterRequestManager instance;
    public static SessionStore session;

    public RemitterRequestManager(Context context) {
        super(context);
    }

    public static RemitterRequestManager getInstance(Context context) {
        if (instance == null) {
            instance = new RemitterRequestManager(context);
            session = new SessionStore(context);
        }
        return instance;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // A 404 reply gives the not-found message. Any other failure, including one with no HTTP
        // response such as a timeout, gives the server-error message.
        listener.onResult("ERROR", error.networkResponse != null && error.networkResponse.statusCode == 404
                ? ApiConfig.notFoundMessage : ApiConfig.internalServerErrorMessage);
        ErrorLogger.getInstance().recordException(new Exception(lastRequest + " " + error.toString()));
    }

    @Override
    public void onResponse(String response) {
        try {
            JSONObject object = new JSONObject(response);
            // optString gives "" when the key is absent, so a missing, empty or "null" SessionID
            // keeps the stored session. Any other value replaces it, even when ResponseCode is not
            // "0".
            String sessionId = object.optString("SessionID", "");
            if (sessionId.length() != 0 && !sessionId.equals("null")) {
                session.setRblSession(sessionId);
            }
            if (!object.getString("ResponseCode").equals("0")) {
                // Cleared before the listener runs, so a screen that reads it on "RGH1" finds no
                // earlier rows.
                TransactionInfo.queued = new ArrayList<>();
                listener.onResult("RGH1", object.getString("ResponseMessage"));
                return;
            }
            JSONArray rows = object.getJSONArray("Transactions");
            List<QueuedItem> items = new ArrayList<>();
            // Rows are gathered in a local list and published only after all of them parse. A bad
            // row goes to the catch and leaves the previous TransactionInfo.queued.
            for (int i = 0; i < rows.length(); i++) {
                JSONObject row = rows.getJSONObject(i);
                QueuedItem item = new QueuedItem();
                item.setTransactionRefNo(row.getString("TransactionRefNo"));
                item.setBeneficiaryName(row.getString("BeneficiaryName"));
                item.setAccountNumber(row.getString("AccountNumber"));
                item.setIfsc(row.getString("IFSC"));
                item.setAmount(row.getString("Amount"));
                item.setMode(row.getString("Mode"));
                item.setStatus(row.getString("Status"));
                item.setDate(row.getString("Date"));
                items.add(item);
            }
            TransactionInfo.queued = items;
            listener.onResult("RGH0", object.getString("ResponseMessage"));
        } catch (Exception e) {
            // Bad JSON or a missing key still gives the listener "ERROR", and the request is
            // logged with the raw reply.
            listener.onResult("ERROR", "Something wrong happening!!");
            ErrorLogger.getInstance().recordException(new Exception(lastRequest + " " + response));
        }
    }
}
