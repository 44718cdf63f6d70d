/*
 * Handles the operators reply. A statuscode other than SUCCESS is passed straight to the listener
 * with its status text. Otherwise it builds the service, plan and operator lists from operators,
 * the bill-form settings from fields, and the two option lists from options. It then writes the
 * mplan parts to the session as JSON text, publishes the lists to AppData and reports OP. A
 * missing key or bad JSON reports ERROR and records the exception; the single shared instance is
 * created with its first caller's context.
 */
package unnamed;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the operator list with its bill fields, field options and plan lookups, fills the AppData
 * lists and the session, and reports "OP" to the listener.
 */
public class OperatorApi extends ServerRequest {
    public static OperatorApi instance;
    public SessionStore session;

    public OperatorApi(Context context) {
        super(context);
        session = new SessionStore(context);
    }

    public static OperatorApi getInstance(Context context) {
        if (instance == null) {
            instance = new OperatorApi(context);
        }
        return instance;
    }

    @Override
    public void onResponse(String response) {
        try {
            JSONObject reply = new JSONObject(response);
            if (!reply.getString("statuscode").equals("SUCCESS")) {
                listener.onResult(reply.getString("statuscode"), reply.getString("status"));
                return;
            }
            List<ServiceEntry> services = new ArrayList<>();
            List<PlanEntry> plans = new ArrayList<>();
            List<OperatorInfo> infos = new ArrayList<>();
            JSONArray ops = reply.getJSONArray("operators");
            for (int i = 0; i < ops.length(); i++) {
                JSONObject op = ops.getJSONObject(i);
                // Every operator needs name, code, category, icon and active; price and token
                // default to empty text.
                String name = op.getString("name"), code = op.getString("code"), category = op.getString("category");
                String icon = op.getString("icon"), active = op.getString("active");
                // Each operator row adds one entry to each of the three lists, so the lists keep
                // the same length and order.
                services.add(new ServiceEntry(name, code, category, icon, active, op.optString("price", "")));
                plans.add(new PlanEntry(category, active, code, name, icon, op.optString("token", "")));
                infos.add(new OperatorInfo(name, code, category, active));
            }
            List<OperatorField> fields = new ArrayList<>();
            JSONArray fieldList = reply.getJSONArray("fields");
            for (int i = 0; i < fieldList.length(); i++) {
                JSONObject f = fieldList.getJSONObject(i);
                fields.add(new OperatorField(f.getString("operatorcode"), f.getString("fieldoneenabled"),
                        f.getString("fieldonetype"), f.getString("fieldonelabel"), f.getString("fieldtwoenabled"),
                        f.getString("fieldtwotype"), f.getString("fieldtwolabel"), f.getString("accountlabel")));
            }
            List<FieldOption> one = new ArrayList<>(), two = new ArrayList<>();
            JSONArray options = reply.getJSONArray("options");
            for (int i = 0; i < options.length(); i++) {
                // An option whose field is "1" goes to the field-one list; any other value, not
                // only "2", goes to the field-two list.
                JSONObject o = options.getJSONObject(i);
                (o.getString("field").equals("1") ? one : two).add(
                        new FieldOption(o.getString("operatorcode"), o.getString("name"), o.getString("value")));
            }
            JSONObject mplan = reply.getJSONObject("mplan");
            // urls must be a JSON object and the other mplan parts arrays; each is stored in the
            // session as its JSON text.
            session.setMplanUrls(mplan.getJSONObject("urls").toString());
            session.setMplanCircle(mplan.getJSONArray("circles").toString());
            session.setMplanOp(mplan.getJSONArray("operators").toString());
            session.setMplanDthOp(mplan.getJSONArray("dthoperators").toString());
            session.setOps(infos);
            // AppData lists are assigned only after every section has parsed, so after a failure
            // they keep their previous values, while the session keys above may already be
            // updated.
            AppData.services = services;
            AppData.plans = plans;
            AppData.operatorInfos = infos;
            AppData.operatorFields = fields;
            AppData.fieldOneOptions = one;
            AppData.fieldTwoOptions = two;
            listener.onResult("OP", reply.getString("status"));
        } catch (Exception e) {
            listener.onResult("ERROR", "Something wrong happening!!");
            ErrorLogger.getInstance().recordException(e);
        }
    }
}
