/*
 * Parses the customer lookup reply and reports a code and message to the listener. A success
 * reply, with status "0", type "33" and status id "0", has its "limit" entries copied into
 * LimitInfo objects and published in the static BankRegistry.limits before "00" is reported. Empty
 * replies give ELSE, and malformed ones give ERROR plus a log entry with the last request.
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
 * Looks up an Eko customer: reports "00" (registered; its transfer limits go to BankRegistry.limits), "463" (not registered) or the server's code.
 */
public class CustomerFetcher extends ServerRequest {

    public static final String TAG = CustomerFetcher.class.getSimpleName();

    public static CustomerFetcher instance;
    /**
     * Created together with the first instance only, so it stays bound to the first caller's
     * context.
     */
    public static SessionStore session;

    public CustomerFetcher(Context context) {
        super(context);
    }

    public static CustomerFetcher getInstance(Context context) {
        if (instance == null) {
            instance = new CustomerFetcher(context);
            session = new SessionStore(context);
        }
        return instance;
    }

    @Override
    public void onResponse(String response) {
        try {
            // The literal texts "null", "" and "[]" all count as no reply. A null response throws
            // here and ends in the ERROR branch.
            if (response.equals("null") || response.equals("") || response.equals("[]")) {
                listener.onResult("ELSE", "Server not Responding!");
            } else {
                JSONObject jsonObject = new JSONObject(response);
                // getString throws when a key is missing, so a reply without any of these four
                // keys is reported as ERROR and logged.
                String status = jsonObject.getString("status");
                String message = jsonObject.getString("message");
                String typeId = jsonObject.getString("response_type_id");
                String statusId = jsonObject.getString("response_status_id");
                // "00": the customer exists, and the limits of its transfer pipes are published;
                // "463": the customer is not registered.
                if (status.equals("0") && typeId.equals("33") && statusId.equals("0")) {
                    // "data" holds JSON as a string, so it is parsed a second time before the
                    // "limit" array is read.
                    JSONArray limitList = new JSONObject(jsonObject.getString("data")).getJSONArray("limit");
                    List<LimitInfo> limits = new ArrayList<>();
                    for (int i = 0; i < limitList.length(); i++) {
                        JSONObject item = limitList.getJSONObject(i);
                        LimitInfo limit = new LimitInfo();
                        limit.setRemaining(item.getString("remaining"));
                        limit.setStatus(item.getString("status"));
                        limit.setPriority(item.getString("priority"));
                        limit.setName(item.getString("name"));
                        limit.setUsed(item.getString("used"));
                        limit.setPipe(item.getString("pipe"));
                        limits.add(limit);
                    }
                    // Replaces the whole static list, and only after every entry parsed. A bad
                    // entry throws before this line and leaves the previous limits in place.
                    BankRegistry.limits = limits;
                    // Rewritten so the listener sees "00" instead of "0" for a found customer.
                    status = "00";
                }
                listener.onResult(status, message);
            }
        } catch (Exception e) {
            listener.onResult("ERROR", "Something wrong happening!!");
            // The logged exception carries the last request and the raw reply, so the failing
            // exchange can be reproduced.
            ErrorLogger.getInstance().logException(new Exception(lastRequest + " " + response));
        }
        // Runs after the listener, for every reply, including empty and malformed ones.
        if (ApiConfig.debugMode) {
            Log.e(TAG, "Response  :: " + response);
        }
    }
}
