// Backend replacement, recharge area: the recharge path that every payment screen posts to (token, operator,
// category checks, amount against the wallet, debit, recorded transaction, new balance; EkoRoutes registers the path
// and hands on every operator but 166), the mplan lookups that
// the session's URL templates point at (plans, R-offers, DTH customer info, DTH plans) and the set-top-box plans of
// a new DTH connection, answered from stubs/data/recharge.json and the State.
package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class RechargeRoutes {
    /** A category rule: the problem with the request, or null when it is fine. */
    interface Check {
        String problem(Map<String, String> p);
    }

    /** Rules per operator category. */
    static final Map<String, Check> checks = new ConcurrentHashMap<>();
    /** Operator code → how its gateway answers a recharge: SUCCESS (default), PENDING, FAILED or DOWN (HTTP 500). */
    public static final Map<String, String> gateway = new ConcurrentHashMap<>();

    private static JsonObject data;

    static void register(Backend b) {
        data = State.dataJson("recharge.json");
        Check number = p -> p.getOrDefault("mn", "").matches("\\d{10}") ? null : "Invalid mobile number";
        checks.put("Prepaid", number);
        checks.put("Postpaid", number);
        checks.put("DataCard", number);
        checks.put("DTH Connection", RechargeRoutes::connection);
        State state = b.state();
        for (String bill : new String[]{"Electricity", "Gas", "Insurance"})
            checks.put(bill, p -> BillsRoutes.billFieldError(state, p));
        b.route("/ws/dthcon/getplans", p -> boxes(state, p));
        b.route("/ws/mplan/simple", p -> plans(state, p));
        b.route("/ws/mplan/roffer", p -> offers(state, p));
        b.route("/ws/mplan/dthinfo", p -> dthInfo(state, p));
        b.route("/ws/mplan/dthplans", p -> dthPlans(state, p));
    }

    static Map<String, String> operator(State state, String code) {
        for (Map<String, String> o : state.operators) if (o.get("code").equals(code)) return o;
        return null;
    }

    static String recharge(State state, Map<String, String> p) {
        State.User user = state.userByToken(p.get("apiToken"));
        if (user == null) return reply("ERROR", "Invalid API token", null, null, p);
        Map<String, String> op = operator(state, p.getOrDefault("op", ""));
        if (op == null || !"true".equals(op.get("active")))
            return reply("FAILED", "Invalid operator", ShellRoutes.money(user.balance), null, p);
        double amount;
        try {
            amount = Double.parseDouble(p.getOrDefault("amt", ""));
        } catch (NumberFormatException e) {
            amount = 0;
        }
        String problem = amount <= 0 ? "Invalid amount" : p.getOrDefault("mn", "").trim().isEmpty() ? "Invalid number" : null;
        Check check = checks.get(op.get("category"));
        if (problem == null && check != null) problem = check.problem(p);
        String status = gateway.getOrDefault(op.get("code"), "SUCCESS");
        if (status.equals("DOWN")) throw new IllegalStateException("operator gateway down");
        State.Txn t = new State.Txn();
        synchronized (state) {
            if (problem == null && amount > user.balance) problem = "Insufficient balance";
            if (problem != null) status = "FAILED";
            if (!status.equals("FAILED")) user.balance -= amount;
            t.user = user.username;
            t.kind = "recharge";
            t.op = op.get("code");
            t.number = p.get("mn");
            t.amount = amount;
            t.status = status;
            t.extra.put("providername", op.get("name"));
            t.extra.put("category", op.get("category"));
            t.extra.put("field1", p.getOrDefault("field1", ""));
            t.extra.put("field2", p.getOrDefault("field2", ""));
            t.extra.put("balance", ShellRoutes.money(user.balance));
            state.record(t);
            t.extra.put("optranid", status.equals("SUCCESS") ? "OP" + t.id : "");
        }
        String message = problem != null ? problem
                : status.equals("SUCCESS") ? "Recharge of " + p.get("amt") + " to " + t.number + " successful"
                : status.equals("PENDING") ? "Recharge of " + p.get("amt") + " to " + t.number + " is pending"
                : "Recharge of " + p.get("amt") + " to " + t.number + " failed";
        return reply(status, message, t.extra.get("balance"), t, p);
    }

    static String reply(String code, String message, String balance, State.Txn t, Map<String, String> p) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("statuscode", code);
        r.put("status", message);
        if (balance != null) r.put("balance", balance);
        if (t != null) {
            r.put("tranid", t.id);
            r.put("optranid", t.extra.get("optranid"));
        }
        r.put("mn", p.getOrDefault("mn", ""));
        r.put("amt", p.getOrDefault("amt", ""));
        r.put("data", "null");
        return Backend.json(r);
    }

    /** A new DTH connection: field1 a set-top-box plan of the operator, field2 PIN|name|address|. */
    static String connection(Map<String, String> p) {
        boolean known = false;
        JsonArray boxes = data.getAsJsonObject("boxes").getAsJsonArray(p.get("op"));
        if (boxes != null)
            for (JsonElement e : boxes) known |= e.getAsJsonObject().get("opcode").getAsString().equals(p.get("field1"));
        if (!known) return "Invalid set top box plan";
        String[] f = p.getOrDefault("field2", "").split("\\|");
        if (f.length < 3 || f[0].isEmpty() || f[1].isEmpty() || f[2].isEmpty()) return "PIN, name and address are required";
        return p.getOrDefault("mn", "").matches("\\d{10}") ? null : "Invalid mobile number";
    }

    static String boxes(State state, Map<String, String> p) {
        Map<String, Object> r = new LinkedHashMap<>();
        JsonArray boxes = data.getAsJsonObject("boxes").getAsJsonArray(p.getOrDefault("op", ""));
        if (state.userByToken(p.get("apiToken")) == null) {
            r.put("statuscode", "FAILED");
            r.put("status", "Invalid API token");
        } else if (boxes == null) {
            r.put("statuscode", "FAILED");
            r.put("status", "No set top box plans for this operator");
        } else {
            r.put("statuscode", "SUCCESS");
            r.put("status", boxes.size() + " plans");
            r.put("plans", boxes);
        }
        return Backend.json(r);
    }

    static Map<String, Object> lookupFailed(String message) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("status", "0");
        r.put("msg", message);
        return r;
    }

    static String plans(State state, Map<String, String> p) {
        if (state.userByToken(p.get("apiToken")) == null) return Backend.json(lookupFailed("Invalid API token"));
        Map<String, List<Map<String, String>>> records = new LinkedHashMap<>();
        for (JsonElement e : data.getAsJsonArray("plans")) {
            JsonObject plan = e.getAsJsonObject();
            JsonArray circles = plan.getAsJsonArray("circles");
            if (!plan.get("op").getAsString().equals(p.get("operator"))) continue;
            if (circles.size() > 0 && !circles.toString().contains("\"" + p.get("circle") + "\"")) continue;
            Map<String, String> item = new LinkedHashMap<>();
            for (String k : new String[]{"rs", "desc", "validity", "last_update"}) item.put(k, plan.get(k).getAsString());
            records.computeIfAbsent(plan.get("type").getAsString(), k -> new ArrayList<>()).add(item);
        }
        if (records.isEmpty()) return Backend.json(lookupFailed("No plans for this operator and circle"));
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("status", "1");
        r.put("records", records);
        return Backend.json(r);
    }

    static String offers(State state, Map<String, String> p) {
        if (state.userByToken(p.get("apiToken")) == null) return Backend.json(lookupFailed("Invalid API token"));
        String mobile = p.getOrDefault("mobile", "");
        if (!mobile.matches("\\d{10}")) return Backend.json(lookupFailed("Invalid mobile number"));
        List<Map<String, String>> records = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("roffers")) {
            JsonObject offer = e.getAsJsonObject();
            if (offer.get("op").getAsString().equals(p.get("operator")) && mobile.startsWith(offer.get("series").getAsString())) {
                Map<String, String> item = new LinkedHashMap<>();
                item.put("rs", offer.get("rs").getAsString());
                item.put("desc", offer.get("desc").getAsString());
                records.add(item);
            }
        }
        if (records.isEmpty()) return Backend.json(lookupFailed("No offers for this number"));
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("status", "1");
        r.put("tel", mobile);
        r.put("operator", p.get("operator"));
        r.put("records", records);
        return Backend.json(r);
    }

    /** The app's operator code of an mplan DTH code (custinfo or plan value). */
    @SuppressWarnings("unchecked")
    static String dthOperatorCode(State state, String mplanCode) {
        for (Map<String, Object> o : (List<Map<String, Object>>) state.mplan.get("dthoperators"))
            if (mplanCode.equals(o.get("custinfo")) || mplanCode.equals(o.get("plan"))) return (String) o.get("code");
        return "";
    }

    /** The customer's record; the balance counts the DTH recharges recorded for the id since the seed. */
    static String dthInfo(State state, Map<String, String> p) {
        if (state.userByToken(p.get("apiToken")) == null) return Backend.json(lookupFailed("Invalid API token"));
        String number = p.getOrDefault("number", ""), op = p.getOrDefault("operator", "");
        for (JsonElement e : data.getAsJsonArray("dthcustomers")) {
            JsonObject c = e.getAsJsonObject();
            if (!c.get("op").getAsString().equals(op) || !c.get("number").getAsString().equals(number)) continue;
            String code = dthOperatorCode(state, op);
            double balance = c.get("balance").getAsDouble(), monthly = c.get("monthly").getAsDouble();
            for (State.Txn t : state.transactions(t -> "recharge".equals(t.kind) && code.equals(t.op)
                    && number.equals(t.number) && !"FAILED".equals(t.status)))
                balance += t.amount;
            Map<String, String> record = new LinkedHashMap<>();
            record.put("customerName", c.get("customerName").getAsString());
            record.put("status", balance > 0 ? "Active" : c.get("status").getAsString());
            record.put("planname", c.get("planname").getAsString());
            record.put("Balance", ShellRoutes.money(balance));
            record.put("MonthlyRecharge", ShellRoutes.money(monthly));
            record.put("NextRechargeDate", LocalDate.now().plusDays((long) (balance * 30 / monthly)).toString());
            List<Map<String, String>> records = new ArrayList<>();
            records.add(record);
            Map<String, Object> r = new LinkedHashMap<>();
            r.put("tel", number);
            r.put("operator", op);
            r.put("status", "1");
            r.put("records", records);
            return Backend.json(r);
        }
        return Backend.json(lookupFailed("Customer not found"));
    }

    static String dthPlans(State state, Map<String, String> p) {
        if (state.userByToken(p.get("apiToken")) == null) return Backend.json(lookupFailed("Invalid API token"));
        JsonObject plans = data.getAsJsonObject("dthplans").getAsJsonObject(p.getOrDefault("operator", ""));
        if (plans == null) return Backend.json(lookupFailed("No plans for this operator"));
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("status", "1");
        r.put("records", plans);
        return Backend.json(r);
    }
}
