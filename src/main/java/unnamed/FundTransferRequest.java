/*
 * Parses a JSON array reply into ResponseData rows, publishes them through the static
 * AppData.fundTransferList, then reports a status to the listener held by ServerRequest.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Loads a fund transfer or fund received statement into AppData.fundTransferList and reports
 * "FUND", "ELSE" (no records) or "ERROR" to the newest caller's listener.
 */
public class FundTransferRequest extends ServerRequest {

    public static final String TAG = "FundTransferRequest";
    /**
     * Created on the first getInstance call and kept in a static field, so the Context passed
     * first is the one stored.
     */
    public static FundTransferRequest instance;

    public FundTransferRequest(Context context) {
        super(context);
    }

    public static FundTransferRequest getInstance(Context context) {
        if (instance == null) {
            instance = new FundTransferRequest(context);
        }
        return instance;
    }

    @Override
    public void onResponse(String response) {
        try {
            // An empty reply in any of these three forms clears the list before reporting, so no
            // rows from an earlier load remain.
            if (response.equals("null") || response.equals("") || response.equals("[]")) {
                AppData.fundTransferList = new ArrayList<>();
                listener.onResult("ELSE", "No Record Found!");
                return;
            }
            JSONArray array = new JSONArray(response);
            // Rows are gathered in a new list and published only after every element parsed; a
            // missing key throws, leaving the previous list in place and reporting ERROR.
            List<ResponseData> rows = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                ResponseData row = new ResponseData();
                row.setUsername(object.getString("username"));
                row.setName(object.getString("name"));
                row.setAmount(object.getString("amount"));
                row.setType(object.getString("type"));
                row.setRemark(object.getString("remark"));
                row.setTimestamp(object.getString("timestamp"));
                row.setTranId(object.getString("tranid"));
                rows.add(row);
            }
            AppData.fundTransferList = rows;
            listener.onResult("FUND", "Statement Load");
        } catch (Exception e) {
            listener.onResult("ERROR", "Something wrong happening!!");
            // The failing request and the raw reply are logged together; the exception text goes
            // to Logcat only in debug mode.
            ErrorLogger.getInstance().log(new Exception(lastRequest + " " + response));
            if (ApiConfig.debugMode) Log.e(TAG, e.toString());
        }
    }
}
