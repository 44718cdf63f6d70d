/*
 * A ListRequester that turns reply rows into DownlineUser objects, publishes them in users and
 * returns USERS as its result code. clear empties the list, and one shared instance holds the
 * latest list.
 */
package unnamed;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads downline users (the list or a search) into users: code "USERS".
 */
public class UserListLoader extends ListRequester {
    public static UserListLoader instance;
    public List<DownlineUser> users = new ArrayList<>();

    public UserListLoader(Context context) {
        super(context, "UserListLoader");
    }

    public static UserListLoader getInstance(Context context) {
        if (instance == null) {
            instance = new UserListLoader(context);
        }
        return instance;
    }

    @Override
    public String parse(JSONArray rows) throws Exception {
        // Rows are collected in a new list that is swapped in only after every row parses. A row
        // missing any of the keys makes getString throw, which leaves users as it was.
        List<DownlineUser> list = new ArrayList<>();
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.getJSONObject(i);
            DownlineUser user = new DownlineUser();
            user.setUsername(row.getString("username"));
            user.setName(row.getString("name"));
            user.setMobile(row.getString("mobile"));
            user.setRole(row.getString("role"));
            user.setBalance(row.getString("balance"));
            user.setDmrBalance(row.getString("dmrbalance"));
            list.add(user);
        }
        users = list;
        return "USERS";
    }

    @Override
    public void clear() {
        // A new list replaces the old one rather than clearing it, so any earlier reference to
        // users still sees the old rows.
        users = new ArrayList<>();
    }
}
