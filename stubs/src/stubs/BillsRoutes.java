// Backend replacement: the bill lookup /ws/viewbill (a bill's details), answered from the bills in stubs/data/bills.json
// keyed by operator code and account number, and billFieldError, the field1/field2 rules that the operator's bill-field
// configuration (State.fields/options) and the category set for a bill payment on the recharge path.
package stubs;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class BillsRoutes {
    static void register(Backend b) {
        State s = b.state();
        Map<String, Map<String, Map<String, String>>> bills = new Gson().fromJson(State.data("bills.json"),
                new TypeToken<Map<String, Map<String, Map<String, String>>>>() {}.getType());
        b.route("/ws/viewbill", p -> {
            Map<String, Object> r = new LinkedHashMap<>();
            if (s.userByToken(p.get("apiToken")) == null) {
                r.put("statuscode", "ERROR");
                r.put("status", "Invalid Api Token");
                return Backend.json(r);
            }
            String account = p.getOrDefault("mn", "").trim();
            Map<String, String> bill = bills.getOrDefault(p.getOrDefault("op", ""), Map.of()).get(account);
            List<Map<String, String>> data = new ArrayList<>();
            if (bill == null) {
                Map<String, String> none = new LinkedHashMap<>();
                none.put("statusMessage", "No bill found for account " + account);
                data.add(none);
            } else {
                data.add(bill);
            }
            r.put("statuscode", bill == null ? "FAILED" : "SUCCESS");
            r.put("status", bill == null ? "false" : "true");
            r.put("data", data);
            return Backend.json(r);
        });
    }

    /**
     * For a payment on the recharge path: null when mn, field1 and field2 fit the operator (bill-field configuration
     * for the account|mobile number of an electricity or gas bill, the dd-MM-yyyy date of an insurance premium),
     * else the message to refuse it with.
     */
    static String billFieldError(State s, Map<String, String> p) {
        String op = p.getOrDefault("op", ""), mn = p.getOrDefault("mn", "");
        String f1 = p.getOrDefault("field1", ""), f2 = p.getOrDefault("field2", "");
        Map<String, String> o = RechargeRoutes.operator(s, op);
        String category = o == null ? "" : o.get("category");
        if (category.equals("Insurance")) {
            try {
                LocalDate.parse(f1, DateTimeFormatter.ofPattern("dd-MM-uuuu"));
            } catch (Exception e) {
                return "Invalid premium date " + f1;
            }
        }
        for (Map<String, String> f : s.fields) {
            if (!f.get("operatorcode").equals(op)) continue;
            if (mn.split("\\|", -1)[0].trim().isEmpty()) return f.get("accountlabel") + " is required";
            String e = fieldError(s, op, "1", f.get("fieldoneenabled"), f.get("fieldonetype"), f.get("fieldonelabel"), f1);
            return e != null ? e : fieldError(s, op, "2", f.get("fieldtwoenabled"), f.get("fieldtwotype"), f.get("fieldtwolabel"), f2);
        }
        return null;
    }

    private static String fieldError(State s, String op, String n, String enabled, String type, String label, String v) {
        if (!"true".equals(enabled)) return null;
        if (v.trim().isEmpty()) return label + " is required";
        if (!"dropdown".equals(type)) return null;
        for (Map<String, String> o : s.options)
            if (o.get("operatorcode").equals(op) && o.get("field").equals(n) && o.get("value").equals(v)) return null;
        return "Invalid " + label + " " + v;
    }
}
