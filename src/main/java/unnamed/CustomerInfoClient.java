/*
 * Parses the customer lookup reply. When status is "1", the whole raw JSON text is passed on
 * unparsed with SUCCESS.
 */
package unnamed;

import android.content.Context;

import org.json.JSONObject;

/**
 * Looks up a DTH customer. A found customer is passed on as the raw reply with SUCCESS (the screen
 * reads the records itself); otherwise FAILED, ELSE or ERROR with a message.
 */
public class CustomerInfoClient extends ServerRequest {
    public static CustomerInfoClient instance;

    public CustomerInfoClient(Context context) {
        super(context);
    }

    public static CustomerInfoClient getInstance(Context context) {
        if (instance == null) {
            instance = new CustomerInfoClient(context);
        }
        return instance;
    }

    @Override
    public void onResponse(String response) {
        try {
            // "null", an empty body and "[]" all mean nothing was found, reported as ELSE.
            if (response.equals("null") || response.equals("") || response.equals("[]")) {
                listener.onResult("ELSE", "No Record Found!");
                return;
            }
            JSONObject object = new JSONObject(response);
            // A missing "status" key counts as failure rather than throwing.
            if (object.has("status") && object.getString("status").equals("1")) {
                listener.onResult("SUCCESS", response);
            } else {
                // Uses the server's "msg" when present, else a fixed fallback text.
                listener.onResult("FAILED", object.has("msg") ? object.getString("msg") : "Data not found!");
            }
        } catch (Exception e) {
            listener.onResult("ERROR", "Something wrong happening!!");
            ErrorLogger.getInstance().recordException(new Exception(lastRequest + " " + response));
        }
    }
}
