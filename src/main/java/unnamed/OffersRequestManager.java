/*
 * Parses the offers reply that ServerRequest hands to onResponse and reports to the listener it
 * holds. Bodies that look empty give ELSE. A status of "1" builds PlanItem2 offers that replace
 * PlanCache.offers. Any other status gives FAILED with the server's msg, and any parse failure
 * gives ERROR and logs the last request with the body. One shared instance is kept, created with
 * the first context passed.
 */
package unnamed;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fetches the R-offers of a number into PlanCache.offers and reports SUCCESS, FAILED, ELSE or
 * ERROR to the most recently set listener.
 */
public class OffersRequestManager extends ServerRequest {
    public static OffersRequestManager instance;

    public OffersRequestManager(Context context) {
        super(context);
    }

    public static OffersRequestManager getInstance(Context context) {
        if (instance == null) {
            instance = new OffersRequestManager(context);
        }
        return instance;
    }

    @Override
    public void onResponse(String response) {
        try {
            // Bodies of "null", "" or "[]" are caught before JSON parsing, which would otherwise
            // throw and report ERROR.
            if (response.equals("null") || response.equals("") || response.equals("[]")) {
                listener.onResult("ELSE", "No Record Found!");
                return;
            }
            JSONObject object = new JSONObject(response);
            // A missing status becomes empty text and so takes the FAILED branch.
            String status = object.has("status") ? object.getString("status") : "";
            if (status.equals("1")) {
                List<PlanItem2> offers = new ArrayList<>();
                // records is read as text and parsed again, so it works whether it arrives as a
                // JSON array or as a string holding one.
                JSONArray records = new JSONArray(object.getString("records"));
                for (int i = 0; i < records.length(); i++) {
                    JSONObject record = records.getJSONObject(i);
                    PlanItem2 offer = new PlanItem2();
                    // Every record needs rs. One missing value aborts the whole list, and
                    // PlanCache.offers keeps its old value because it is assigned only after the
                    // loop.
                    offer.setPrice(record.getString("rs"));
                    offer.setDescription(record.has("desc") ? record.getString("desc") : "");
                    offer.setType(ApiConfig.rofferType);
                    offers.add(offer);
                }
                PlanCache.offers = offers;
                listener.onResult("SUCCESS", "Load");
            } else {
                listener.onResult("FAILED", object.has("msg") ? object.getString("msg") : "Data not found!");
            }
        } catch (Exception e) {
            listener.onResult("ERROR", "Something wrong happening!!");
            ErrorLogger.getInstance().recordException(new Exception(lastRequest + " " + response));
        }
    }
}
