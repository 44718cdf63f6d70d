// Backend replacement: the money-transfer (DMR) side shared by IpayRoutes, EkoRoutes, SpRoutes and RblRoutes:
// remitters / customers with their monthly limit and beneficiaries, the banks and known bank accounts of
// stubs/data/dmr.json, the wallet debit and the transfer record that the reports' DMR history reads, the token check
// of their paths and the {"statuscode", "status"} reply that the other areas send too.
package stubs;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class DmrState {
    static final JsonObject DATA = State.dataJson("dmr.json");

    static class Customer {
        String id, mobile, name;
        boolean verified;
        double limit = DATA.get("monthlylimit").getAsDouble(), used;
        final List<Bene> benes = new ArrayList<>();

        double remaining() {
            return limit - used;
        }

        Bene bene(String id) {
            for (Bene b : benes) if (b.id.equals(id)) return b;
            return null;
        }
    }

    static class Bene {
        String id, name, account, ifsc, bank, mobile, reference;
        boolean active;
    }

    interface Handler {
        String reply(State s, State.User me, Map<String, String> p) throws Exception;
    }

    /** A path that needs the token's user, answered under the State's lock. */
    static void route(Backend b, String path, Handler h) {
        b.route(path, p -> {
            State.User me = b.state().userByToken(p.get("apiToken"));
            if (me == null) return reply("FAILED", "Invalid API token");
            synchronized (b.state()) {
                return h.reply(b.state(), me, p);
            }
        });
    }

    /** Customers by flow ("ipay", "eko", "sp", "rbl") and mobile number. */
    private static final Map<String, Customer> CUSTOMERS = new LinkedHashMap<>();

    static synchronized Customer customer(String flow, String mobile) {
        return CUSTOMERS.get(flow + ":" + mobile);
    }

    static synchronized Customer customerById(String flow, String id) {
        for (Map.Entry<String, Customer> e : CUSTOMERS.entrySet())
            if (e.getKey().startsWith(flow + ":") && e.getValue().id.equals(id)) return e.getValue();
        return null;
    }

    static synchronized Customer addCustomer(State s, String flow, String mobile, String name) {
        Customer c = new Customer();
        c.id = flow.toUpperCase() + s.nextId();
        c.mobile = mobile;
        c.name = name;
        CUSTOMERS.put(flow + ":" + mobile, c);
        return c;
    }

    static Bene addBene(State s, Customer c, String name, String account, String ifsc, String bank, String mobile) {
        Bene b = new Bene();
        b.id = "B" + s.nextId();
        b.name = name;
        b.account = account;
        b.ifsc = ifsc;
        b.bank = bank;
        b.mobile = mobile;
        c.benes.add(b);
        return b;
    }

    static List<JsonObject> banks() {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : DATA.getAsJsonArray("banks")) l.add(e.getAsJsonObject());
        return l;
    }

    /** The bank whose IFSC starts with the bank code, or null. */
    static JsonObject bankOf(String ifsc) {
        for (JsonObject b : banks()) if (ifsc != null && ifsc.toUpperCase().startsWith(b.get("code").getAsString())) return b;
        return null;
    }

    /** The holder name of a known account, or null. */
    static String holder(String account, String ifsc) {
        for (JsonElement e : DATA.getAsJsonArray("accounts")) {
            JsonObject a = e.getAsJsonObject();
            if (a.get("account").getAsString().equals(account) && a.get("ifsc").getAsString().equalsIgnoreCase(ifsc))
                return a.get("name").getAsString();
        }
        return null;
    }

    static double fee(double amount) {
        JsonObject f = DATA.getAsJsonObject("fee");
        return Math.max(f.get("min").getAsDouble(), Math.round(amount * f.get("percent").getAsDouble()) / 100.0);
    }

    static boolean dmrWallet(State.User u) {
        return "true".equals(u.flag("separatedmrbalance"));
    }

    /** Takes amount + fee from the user's DMR wallet (or main wallet without one); false when it does not hold it. */
    static boolean debit(State s, State.User u, double total) {
        synchronized (s) {
            double have = dmrWallet(u) ? u.dmrbalance : u.balance;
            if (total > have) return false;
            if (dmrWallet(u)) u.dmrbalance -= total;
            else u.balance -= total;
            return true;
        }
    }

    /** Takes the one-rupee account check's fee from the main wallet and records it (kind "recharge", operator 166). */
    static State.Txn checkFee(State s, State.User u, double fee, String account, boolean found, String provider) {
        u.balance -= fee;
        State.Txn t = new State.Txn();
        t.user = u.username;
        t.kind = "recharge";
        t.op = "166";
        t.number = account;
        t.amount = fee;
        t.status = found ? "SUCCESS" : "FAILED";
        t.extra.put("providername", provider);
        t.extra.put("balance", ShellRoutes.money(u.balance));
        return s.record(t);
    }

    /** NEFT settles in batches: it is taken and recorded as pending. */
    static String status(String mode) {
        return mode.equals("NEFT") ? "PENDING" : "SUCCESS";
    }

    /** The message of a transfer recorded as t. */
    static String transferred(String mode, double amount, String name, State.Txn t) {
        return mode + " transfer of " + ShellRoutes.money(amount) + " to " + name
                + (t.status.equals("PENDING") ? " is pending, UTR " : " done, UTR ") + t.extra.get("optranid");
    }

    /** Records a money transfer (kind "dmr") for the DMR history. */
    static State.Txn record(State s, State.User u, String op, String number, double amount, String status, Map<String, String> extra) {
        State.Txn t = new State.Txn();
        t.user = u.username;
        t.kind = "dmr";
        t.op = op;
        t.number = number;
        t.amount = amount;
        t.status = status;
        t.extra.putAll(extra);
        t.extra.put("balance", ShellRoutes.money(dmrWallet(u) ? u.dmrbalance : u.balance));
        t.extra.put("optranid", "UTR" + s.nextId());
        return s.record(t);
    }

    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    /** The mobile-v5 envelope: {"statuscode", "status"} plus the extra pairs. */
    static String reply(String code, String status, Object... kv) {
        Map<String, Object> m = obj("statuscode", code, "status", status);
        m.putAll(obj(kv));
        return Backend.json(m);
    }

    static boolean blank(String v) {
        return v == null || v.trim().isEmpty();
    }

    static double amount(String v) {
        try {
            return Double.parseDouble(v.trim());
        } catch (Exception e) {
            return -1;
        }
    }
}
