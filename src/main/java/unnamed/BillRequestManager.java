/*
 * A single process-wide instance parses each bill lookup reply. It stores the bills in
 * AppData.billDetails and reports the outcome to the listener held by ServerRequest. Parsing,
 * storing and reporting all happen inside one try block. Any failure there becomes an ERROR report
 * with a fixed message and is recorded in ErrorLogger.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import com.android.volley.*;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Process-wide Volley client for the bill lookup. A reply {"statuscode":"SUCCESS"|"FAILED",
 * "status":"true"|"false","data":[bill entries]} fills AppData.billDetails and is reported as
 * ("BILL", status); any other code is reported as ("ERROR", status). Reports go to the most
 * recently set listener.
 */
public class BillRequestManager extends ServerRequest {
    public static BillRequestManager instance;
    public static final String TAG = "bill";

    public BillRequestManager(Context context) {
        super(context);
    }

    public static BillRequestManager getInstance(Context context) {
        // Only the first caller's context reaches the constructor. Later contexts are ignored.
        if (instance == null) {
            instance = new BillRequestManager(context);
        }
        return instance;
    }

    @Override
    public void onResponse(String res) {
        try {
            JSONObject respObj = new JSONObject(res);
            String statusCode = respObj.getString("statuscode");
            String message = respObj.getString("status");
            // FAILED is handled like SUCCESS: its bills are stored and BILL is reported, and only
            // the status text tells the two apart.
            if (statusCode.equals("SUCCESS") || statusCode.equals("FAILED")) {
                JSONArray data = new JSONArray(respObj.getString("data"));
                ArrayList<BillDetails> bills = new ArrayList<>();
                Gson gson = new Gson();
                for (int i = 0; i < data.length(); i++) {
                    bills.add(gson.fromJson(data.getJSONObject(i).toString(), BillDetails.class));
                }
                // Assigned only after every entry has parsed, so one bad entry keeps the previous
                // bills and reports ERROR instead.
                AppData.billDetails = bills;
                listener.onResult("BILL", message);
            } else {
                listener.onResult("ERROR", message);
            }
        } catch (Exception e) {
            listener.onResult("ERROR", "Something wrong happening!!");
            ErrorLogger.getInstance().recordException(e);
        }
        // The raw reply is logged after the listener has run, and only when debugMode is on.
        if (ApiConfig.debugMode) {
            Log.e(TAG, "Response  :: " + res);
        }
    }
}
