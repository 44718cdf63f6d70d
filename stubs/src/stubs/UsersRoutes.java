// Backend replacement, users area: packages, create user (password to the outbox), payment modes, add/reverse
// balance between a user and a downline user, company banks, payment requests (send, list, delete, approve/reject)
// and the downline user list and search (/users, /searchuser), computed from the State and stubs/data/users.json.
// Every wallet move is recorded as a State transaction of kind "fund" (user = who acted, number = the other user,
// op = credit|debit|request, extra from/to/wallet/paymentmode/paymentinfo/frombalance/tobalance), so both users'
// statements can list it.
package stubs;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static stubs.DmrState.reply;
import static stubs.ShellRoutes.V5;
import static stubs.ShellRoutes.money;

class UsersRoutes {
    static class Request {
        String id, username, upline, paymentmode, bankid, type, paymentinfo, status, timestamp;
        double amount;
    }

    static class Data {
        List<Map<String, String>> packages, paymentmodes, banks;
        List<Request> paymentrequests;
    }

    static Data data;

    static void register(Backend b) {
        State s = b.state();
        data = new Gson().fromJson(State.data("users.json"), new TypeToken<Data>() {}.getType());
        b.route(V5 + "/packages", p -> {
            if (s.userByToken(p.get("apiToken")) == null) return reply("FAILED", "Invalid Api Token");
            return Backend.json(data.packages);
        });
        b.route(V5 + "/paymentmodes", p -> {
            if (s.userByToken(p.get("apiToken")) == null) return reply("FAILED", "Invalid Api Token");
            return Backend.json(data.paymentmodes);
        });
        b.route(V5 + "/banks", p -> {
            if (s.userByToken(p.get("apiToken")) == null) return reply("FAILED", "Invalid Api Token");
            return Backend.json(data.banks);
        });
        b.route(V5 + "/createuser", p -> createUser(s, p));
        b.route(V5 + "/addbalance", p -> transfer(s, p, true));
        b.route(V5 + "/reversebalance", p -> transfer(s, p, false));
        b.route(V5 + "/users", p -> users(s, p, p.getOrDefault("role", ""), ""));
        b.route(V5 + "/searchuser", p -> users(s, p, p.getOrDefault("type", ""), p.getOrDefault("input", "")));
        b.route(V5 + "/paymentrequest", p -> paymentRequest(s, p));
        b.route(V5 + "/mypaymentrequests", p -> requests(s, p, true));
        b.route(V5 + "/paymentrequests", p -> requests(s, p, false));
        b.route(V5 + "/paymentrequestdelete", p -> deleteRequest(s, p));
        b.route(V5 + "/updatepaymentrequeststatus", p -> updateRequest(s, p));
    }

    /** The amount as a positive number, or NaN. */
    static double amount(String a) {
        try {
            double d = Double.parseDouble(a == null ? "" : a.trim());
            return d > 0 ? d : Double.NaN;
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }

    static Map<String, String> find(List<Map<String, String>> l, String id) {
        for (Map<String, String> m : l) if (m.get("id").equals(id)) return m;
        return null;
    }

    static String createUser(State s, Map<String, String> p) {
        State.User me = s.userByToken(p.get("apiToken"));
        if (me == null) return reply("FAILED", "Invalid Api Token");
        String role = p.getOrDefault("role", ""), mobile = p.getOrDefault("mobile", "").trim();
        String name = p.getOrDefault("name", "").trim();
        String allow = Map.of("SDealer", "allowcreatesdealer", "MDealer", "allowcreatemdealer", "Dealer",
                "allowcreatedealer", "Vendor", "allowcreatevendor").get(role);
        if (allow == null || !me.flag(allow).equals("true")) return reply("FAILED", "You are not allowed to create this user type");
        Map<String, String> pack = find(data.packages, p.getOrDefault("packageid", ""));
        if (pack == null) return reply("FAILED", "Invalid Package");
        if (name.isEmpty() || !mobile.matches("[0-9]{10}")) return reply("FAILED", "Enter a valid name and 10 digit mobile number");
        synchronized (s) {
            if (s.userByLogin(mobile) != null) {
                return reply("FAILED", "Mobile number already registered");
            }
            State.User u = new State.User();
            String username = p.getOrDefault("username", "").trim();
            u.username = username.isEmpty() ? mobile : username;
            if (s.user(u.username) != null) return reply("FAILED", "Username already registered");
            u.password = s.sendCode(mobile);
            u.role = role;
            u.firstname = name;
            u.lastname = "";
            u.mobile = mobile;
            u.email = p.getOrDefault("email", "");
            u.dob = "";
            u.upline = me.username;
            u.flags = new LinkedHashMap<>(s.defaultFlags);
            u.extra.put("address", p.getOrDefault("Address", ""));
            u.extra.put("packageid", pack.get("id"));
            s.addUser(u);
            return reply("SUCCESS", "User created successfully. Login details sent to " + mobile);
        }
    }

    /** Moves amt of the wallet type from one user to the other and records it; null when done, else the refusal. */
    static String move(State s, State.User from, State.User to, double amt, String wallet, State.User actor,
                       String op, String mode, String info) {
        boolean dmr = wallet.equals("dmr");
        double have = dmr ? from.dmrbalance : from.balance;
        if (have < amt) return "Insufficient balance in " + from.username + "'s " + (dmr ? "DMR" : "main") + " wallet";
        if (dmr) {
            from.dmrbalance -= amt;
            to.dmrbalance += amt;
        } else {
            from.balance -= amt;
            to.balance += amt;
        }
        State.Txn t = new State.Txn();
        t.user = actor.username;
        t.number = (actor == from ? to : from).username;
        t.kind = "fund";
        t.op = op;
        t.status = "SUCCESS";
        t.amount = amt;
        t.extra.put("from", from.username);
        t.extra.put("to", to.username);
        t.extra.put("wallet", dmr ? "dmr" : "main");
        t.extra.put("paymentmode", mode);
        t.extra.put("paymentinfo", info);
        t.extra.put("frombalance", money(dmr ? from.dmrbalance : from.balance));
        t.extra.put("tobalance", money(dmr ? to.dmrbalance : to.balance));
        s.record(t);
        return null;
    }

    static String transfer(State s, Map<String, String> p, boolean credit) {
        State.User me = s.userByToken(p.get("apiToken"));
        if (me == null) return reply("FAILED", "Invalid Api Token");
        if (!me.flag(credit ? "allowaddbalance" : "allowreversebalance").equals("true")) {
            return reply("FAILED", "You are not allowed to " + (credit ? "add" : "reverse") + " balance");
        }
        State.User other = s.userByLogin(p.get("uid"));
        if (other == null || !ReportsRoutes.downline(s, me).contains(other)) return reply("FAILED", "User not found in your downline");
        double amt = amount(p.get("amt"));
        if (Double.isNaN(amt)) return reply("FAILED", "Invalid Amount");
        Map<String, String> mode = find(data.paymentmodes, p.getOrDefault("paymentmodeid", ""));
        if (mode == null) return reply("FAILED", "Invalid Payment Mode");
        String wallet = p.getOrDefault("type", "main");
        synchronized (s) {
            String refused = credit
                    ? move(s, me, other, amt, wallet, me, "credit", mode.get("paymentmode"), p.getOrDefault("paymentinfo", ""))
                    : move(s, other, me, amt, wallet, me, "debit", mode.get("paymentmode"), p.getOrDefault("paymentinfo", ""));
            if (refused != null) return reply("FAILED", refused);
            return reply("SUCCESS", "Rs. " + money(amt) + (credit ? " added to " : " reversed from ") + other.username);
        }
    }

    static String users(State s, Map<String, String> p, String role, String input) {
        State.User me = s.userByToken(p.get("apiToken"));
        if (me == null) return reply("FAILED", "Invalid Api Token");
        String q = input.trim().toLowerCase(Locale.ROOT);
        List<Map<String, String>> l = new ArrayList<>();
        synchronized (s) {
            List<State.User> below = ReportsRoutes.downline(s, me);
            for (State.User u : s.users(u -> below.contains(u) && (role.isEmpty() || role.equals(u.role)))) {
                String name = (u.firstname + " " + (u.lastname == null ? "" : u.lastname)).trim();
                if (!q.isEmpty() && !(u.username.toLowerCase(Locale.ROOT).contains(q) || u.mobile.contains(q)
                        || name.toLowerCase(Locale.ROOT).contains(q))) continue;
                Map<String, String> m = new LinkedHashMap<>();
                m.put("username", u.username);
                m.put("name", name);
                m.put("mobile", u.mobile);
                m.put("role", u.role);
                m.put("balance", money(u.balance));
                m.put("dmrbalance", money(u.dmrbalance));
                l.add(m);
            }
        }
        int offset = (int) Math.max(0, amountOr(p.get("offset"), 0)), rows = (int) amountOr(p.get("rows"), 1000);
        return Backend.json(l.subList(Math.min(offset, l.size()), Math.min(l.size(), offset + rows)));
    }

    static double amountOr(String v, double dflt) {
        try {
            return Double.parseDouble(v);
        } catch (Exception e) {
            return dflt;
        }
    }

    static String paymentRequest(State s, Map<String, String> p) {
        State.User me = s.userByToken(p.get("apiToken"));
        if (me == null) return reply("FAILED", "Invalid Api Token");
        if (!me.flag("allowrequestpayment").equals("true")) return reply("FAILED", "You are not allowed to request payment");
        double amt = amount(p.get("amt"));
        if (Double.isNaN(amt)) return reply("FAILED", "Invalid Amount");
        if (find(data.paymentmodes, p.getOrDefault("paymentmodeid", "")) == null) return reply("FAILED", "Invalid Payment Mode");
        String bank = p.getOrDefault("bankid", "");
        if (!bank.isEmpty() && find(data.banks, bank) == null) return reply("FAILED", "Invalid Bank");
        synchronized (s) {
            Request r = new Request();
            r.id = s.nextId();
            r.username = me.username;
            r.upline = me.upline;
            r.amount = amt;
            r.paymentmode = p.get("paymentmodeid");
            r.bankid = bank;
            r.type = p.getOrDefault("type", "main");
            r.paymentinfo = p.getOrDefault("paymentinfo", "");
            r.status = "PENDING";
            r.timestamp = State.now();
            data.paymentrequests.add(r);
        }
        return reply("SUCCESS", "Payment request of Rs. " + money(amt) + " sent");
    }

    static String requests(State s, Map<String, String> p, boolean mine) {
        State.User me = s.userByToken(p.get("apiToken"));
        if (me == null) return reply("FAILED", "Invalid Api Token");
        List<Map<String, String>> l = new ArrayList<>();
        synchronized (s) {
            for (int i = data.paymentrequests.size() - 1; i >= 0; i--) {
                Request r = data.paymentrequests.get(i);
                if (!me.username.equals(mine ? r.username : r.upline)) continue;
                State.User u = s.user(r.username);
                Map<String, String> mode = find(data.paymentmodes, r.paymentmode), bank = find(data.banks, r.bankid);
                Map<String, String> m = new LinkedHashMap<>();
                m.put("id", r.id);
                m.put("username", r.username);
                m.put("name", u == null ? "" : u.firstname + " " + u.lastname);
                m.put("amount", money(r.amount));
                m.put("paymentmode", mode == null ? "" : mode.get("paymentmode"));
                m.put("bank", bank == null ? "" : bank.get("bankname"));
                m.put("type", r.type);
                m.put("paymentinfo", r.paymentinfo);
                m.put("status", r.status);
                m.put("timestamp", r.timestamp);
                l.add(m);
            }
        }
        return Backend.json(l);
    }

    static Request request(String id) {
        for (Request r : data.paymentrequests) if (r.id.equals(id)) return r;
        return null;
    }

    static String deleteRequest(State s, Map<String, String> p) {
        State.User me = s.userByToken(p.get("apiToken"));
        if (me == null) return reply("FAILED", "Invalid Api Token");
        synchronized (s) {
            Request r = request(p.getOrDefault("prid", ""));
            if (r == null || !r.username.equals(me.username)) return reply("FAILED", "Payment request not found");
            if (!r.status.equals("PENDING")) return reply("FAILED", "Only a pending request can be deleted");
            data.paymentrequests.remove(r);
        }
        return reply("SUCCESS", "Payment request deleted");
    }

    static String updateRequest(State s, Map<String, String> p) {
        State.User me = s.userByToken(p.get("apiToken"));
        if (me == null) return reply("FAILED", "Invalid Api Token");
        if (!me.flag("allowupdatepaymentrequests").equals("true")) return reply("FAILED", "You are not allowed to update payment requests");
        String status = p.getOrDefault("status", "");
        if (!status.equals("APPROVED") && !status.equals("REJECTED")) return reply("FAILED", "Invalid Status");
        synchronized (s) {
            Request r = request(p.getOrDefault("prid", ""));
            if (r == null || !me.username.equals(r.upline)) return reply("FAILED", "Payment request not found");
            if (!r.status.equals("PENDING")) return reply("FAILED", "Payment request already " + r.status);
            State.User u = s.user(r.username);
            if (status.equals("APPROVED")) {
                Map<String, String> mode = find(data.paymentmodes, r.paymentmode);
                String refused = move(s, me, u, r.amount, r.type, me, "request", mode == null ? "" : mode.get("paymentmode"), r.paymentinfo);
                if (refused != null) return reply("FAILED", refused);
            }
            r.status = status;
        }
        return reply("SUCCESS", "Payment request " + status.toLowerCase(Locale.ROOT));
    }
}
