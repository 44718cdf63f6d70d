/*
 * Expects the reply as a bare JSON array of user objects. The singleton is made from the first
 * context and shared, so the listener last set on it hears the result.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Loads this user's downline users into AppData.userList and reports "DOWNUSER", "ELSE" (no
 * users) or "ERROR" to the newest caller's listener.
 */
public class ReportRequester extends ServerRequest {

    public static final String TAG = "ReportRequester";
    public static ReportRequester instance;

    public ReportRequester(Context context) {
        super(context);
    }

    public static ReportRequester getInstance(Context context) {
        if (instance == null) {
            instance = new ReportRequester(context);
        }
        return instance;
    }

    @Override
    public void onResponse(String response) {
        try {
            // "null", "" and "[]" report "ELSE" and leave AppData.userList as it was.
            if (response.equals("null") || response.equals("") || response.equals("[]")) {
                listener.onResult("ELSE", "No User Found!");
                return;
            }
            // A body that is not an array, or an entry missing username, name or role, lands in
            // the catch. AppData.userList is replaced only after every entry has parsed.
            JSONArray array = new JSONArray(response);
            List<UserItem> rows = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                UserItem row = new UserItem();
                row.setUsername(object.getString("username"));
                row.setName(object.getString("name"));
                row.setRole(object.getString("role"));
                rows.add(row);
            }
            AppData.userList = rows;
            listener.onResult("DOWNUSER", "Users Load");
        } catch (Exception e) {
            listener.onResult("ERROR", "Something wrong happening!!");
            ErrorLogger.getInstance().log(new Exception(lastRequest + " " + response));
            if (ApiConfig.debugMode) Log.e(TAG, e.toString());
        }
    }

    /**
     * The filter sent for a user picked by name: that user's username, or "0" for none.
     */
    public String buildFilter(Context context, String username) {
        // With users "a" and "b" loaded, "b" gives "b" and "c" gives "0"; a null list always gives
        // "0".
        if (AppData.userList != null) {
            for (UserItem user : AppData.userList) {
                if (user.getUsername().equals(username)) {
                    return user.getUsername();
                }
            }
        }
        return "0";
    }
}
