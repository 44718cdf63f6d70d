/*
 * Plugs into ListRequester. parse turns each row's id and packagename into a ListItem, replaces
 * AppData.packageList and returns PK as the result code, while clear empties the list.
 */
package unnamed;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the packages a new user can get into AppData.packageList: code "PK".
 */
public class PackageLoader extends ListRequester {
    public static PackageLoader instance;

    public PackageLoader(Context context) {
        super(context, "PackageLoader");
    }

    public static PackageLoader getInstance(Context context) {
        if (instance == null) {
            instance = new PackageLoader(context);
        }
        return instance;
    }

    @Override
    public String parse(JSONArray rows) throws Exception {
        List<ListItem> list = new ArrayList<>();
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.getJSONObject(i);
            // A row missing id or packagename throws, so AppData.packageList is left as it was.
            list.add(new ListItem(row.getString("id"), row.getString("packagename")));
        }
        AppData.packageList = list;
        return "PK";
    }

    @Override
    public void clear() {
        AppData.packageList = new ArrayList<>();
    }
}
