/*
 * Turns a JSON array of payment request rows into PaymentRequestItem objects and publishes them as
 * AppData.requestList. It returns "REQ" as the result code to the ListRequester base. getInstance
 * hands out one shared loader, and clear resets the list to empty rather than null.
 */
package unnamed;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads payment requests (the downline's, or the user's own) into AppData.requestList: code "REQ".
 */
public class PaymentRequestListLoader extends ListRequester {
    public static PaymentRequestListLoader instance;

    public PaymentRequestListLoader(Context context) {
        super(context, "PaymentRequestListLoader");
    }

    /**
     * Creates the loader lazily on the first call. The context passed then is the one kept, and
     * contexts passed on later calls are ignored.
     */
    public static PaymentRequestListLoader getInstance(Context context) {
        if (instance == null) {
            instance = new PaymentRequestListLoader(context);
        }
        return instance;
    }

    @Override
    public String parse(JSONArray rows) throws Exception {
        // The list is built locally and assigned only after every row has parsed. A row missing
        // any key throws out of parse and leaves the previous AppData.requestList in place.
        List<PaymentRequestItem> list = new ArrayList<>();
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.getJSONObject(i);
            PaymentRequestItem item = new PaymentRequestItem();
            item.setId(row.getString("id"));
            item.setUsername(row.getString("username"));
            item.setName(row.getString("name"));
            item.setAmount(row.getString("amount"));
            item.setPaymentMode(row.getString("paymentmode"));
            item.setBank(row.getString("bank"));
            item.setType(row.getString("type"));
            item.setPaymentInfo(row.getString("paymentinfo"));
            item.setStatus(row.getString("status"));
            item.setTimestamp(row.getString("timestamp"));
            list.add(item);
        }
        AppData.requestList = list;
        return "REQ";
    }

    @Override
    public void clear() {
        // An empty list, not null, so code reading AppData.requestList after a clear can still
        // iterate it.
        AppData.requestList = new ArrayList<>();
    }
}
