/*
 * Requests a wallet statement and stores the parsed rows in the static AppData.records. The rows
 * are then reported to the listener that ServerRequest restored for this reply. An empty-looking
 * body clears the records and reports ELSE. A JSON array is parsed row by row into StatementEntry
 * objects and reported as PAYMENT. Any parse failure reports ERROR and leaves the previous records
 * in place.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Loads a wallet statement into AppData.records and reports "PAYMENT", "ELSE" (no records) or
 * "ERROR" to the newest caller's listener.
 */
public class StatementApi extends ServerRequest {

    public static final String TAG = "StatementApi";
    public static StatementApi instance;

    public StatementApi(Context context) {
        super(context);
    }

    public static StatementApi getInstance(Context context) {
        if (instance == null) {
            instance = new StatementApi(context);
        }
        return instance;
    }

    @Override
    public void onResponse(String response) {
        try {
            if (response.equals("null") || response.equals("") || response.equals("[]")) {
                // Cleared so that an earlier statement is not shown for an empty reply.
                AppData.records = new ArrayList<>();
                listener.onResult("ELSE", "No Record Found!");
                return;
            }
            // The reply must be a JSON array of objects; a JSON object here throws and ends in the
            // catch.
            JSONArray array = new JSONArray(response);
            List<StatementEntry> rows = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                StatementEntry row = new StatementEntry();
                // Each getString throws if its key is missing, so one incomplete row fails the
                // whole statement.
                row.setDescription(object.getString("description"));
                row.setCredit(object.getString("credit"));
                row.setDebit(object.getString("debit"));
                row.setBalance(object.getString("balance"));
                row.setTimestamp(object.getString("timestamp"));
                row.setTranId(object.getString("tranid"));
                rows.add(row);
            }
            // Replaced only after every row has parsed, so a failure never leaves a partial list.
            AppData.records = rows;
            listener.onResult("PAYMENT", "Statement Load");
        } catch (Exception e) {
            listener.onResult("ERROR", "Something wrong happening!!");
            // Logs the request and raw reply instead of the exception.
            ErrorLogger.getInstance().log(new Exception(lastRequest + " " + response));
            // The exception text appears only in debug mode.
            if (ApiConfig.debugMode) Log.e(TAG, e.toString());
        }
    }
}
