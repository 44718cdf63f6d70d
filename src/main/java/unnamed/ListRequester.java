package unnamed;

import android.content.Context;
import android.util.Log;

import com.android.volley.Response;

import org.json.JSONArray;
import org.json.JSONObject;


/**
 * Sends a list request and parses the reply, a JSON array of rows, through the subclass: a body
 * "null", "" or "[]" is "ELSE", a mobile-v5 envelope object is "ERROR" with its status text.
 */
public abstract class ListRequester extends ServerRequest {
    public final String tag;

    public ListRequester(Context context, String tag) {
        super(context);
        this.tag = tag;
    }

    /**
     * Stores the rows and returns the code for the listener.
     */
    public abstract String parse(JSONArray rows) throws Exception;

    /**
     * Clears the stored rows when the server has none.
     */
    public abstract void clear();

    @Override
    public void onResponse(String response) {
        try {
            if (response.equals("null") || response.equals("") || response.equals("[]")) {
                clear();
                listener.onResult("ELSE", "No Record Found!");
            } else if (response.trim().startsWith("{")) {
                listener.onResult("ERROR", new JSONObject(response).getString("status"));
            } else {
                String code = parse(new JSONArray(response));
                listener.onResult(code, "Load");
            }
        } catch (Exception e) {
            listener.onResult("ERROR", "Something wrong happening!!");
            ErrorLogger.getInstance().log(new Exception(lastRequest + " " + response));
        }
        if (ApiConfig.debugMode) {
            Log.e(tag, "Response  :: " + response);
        }
    }
}
