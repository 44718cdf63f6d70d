// Backend replacement, reports area (the history, statement and report paths of /ws/mobile/v5): recharge and
// DMR histories, fund transfer/received statements, wallet statements, downline users and their transactions,
// transaction search, today's report, commission and notifications. Every reply is computed from the transactions
// the State has recorded, filtered by the token's user, the dates (dd-MM-yyyy, inclusive), number and status sent;
// commission rates come from stubs/data/reports.json.
package stubs;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.ResolverStyle;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Predicate;

class ReportsRoutes {
    static final DateTimeFormatter DMY = DateTimeFormatter.ofPattern("dd-MM-uuuu").withResolverStyle(ResolverStyle.STRICT);
    static final DateTimeFormatter YMD = DateTimeFormatter.ofPattern("uuuu-MM-dd").withResolverStyle(ResolverStyle.STRICT);
    static final DateTimeFormatter SHOWN = DateTimeFormatter.ofPattern("dd-MM-yyyy HH:mm:ss");

    /** A request that needs the token's user. */
    interface UserRoute {
        Object reply(State.User me, Map<String, String> p);
    }

    static void register(Backend b) {
        State s = b.state();
        JsonObject data = State.dataJson("reports.json");
        route(b, "/transactions", (me, p) -> history(s, me, p, "recharge"));
        route(b, "/transactionsdmr", (me, p) -> history(s, me, p, "dmr"));
        route(b, "/fundtransferstatement", (me, p) -> funds(s, me, p, "main", "from", "to"));
        route(b, "/fundtransferstatementdmr", (me, p) -> funds(s, me, p, "dmr", "from", "to"));
        route(b, "/fundreceivedstatement", (me, p) -> funds(s, me, p, "main", "to", "from"));
        route(b, "/fundreceivedstatementdmr", (me, p) -> funds(s, me, p, "dmr", "to", "from"));
        route(b, "/mystatementnew", (me, p) -> statement(s, me, p, "main"));
        route(b, "/mystatementnewdmr", (me, p) -> statement(s, me, p, "dmr"));
        route(b, "/getdownlineusers", (me, p) -> {
            List<Object> rows = new ArrayList<>();
            for (State.User u : downline(s, me)) {
                rows.add(DmrState.obj("username", u.username, "name", u.firstname + " " + u.lastname, "role", u.role));
            }
            return rows;
        });
        route(b, "/getdownlinetransactions", (me, p) -> {
            State.User who = s.user(p.getOrDefault("username", ""));
            if (who == null || !downline(s, me).contains(who)) return new ArrayList<>();
            return transactions(s, p, t -> t.kind.equals("recharge") && t.user.equals(who.username), true);
        });
        route(b, "/tranSearch", (me, p) -> {
            String input = p.getOrDefault("input", "").trim();
            boolean byId = "tranid".equals(p.get("type"));
            return transactions(s, p, t -> (t.kind.equals("recharge") || t.kind.equals("dmr")) && t.user.equals(me.username)
                    && input.equals(byId ? t.id : t.number), false);
        });
        route(b, "/todaysreport", (me, p) -> today(s, me, p, "recharge"));
        route(b, "/todaysreportdmr", (me, p) -> today(s, me, p, "dmr"));
        route(b, "/commission", (me, p) -> commission(s, me, data));
        route(b, "/notifications", (me, p) -> notifications(s, me));
        route(b, "/clearnotifications", (me, p) -> {
            synchronized (s) {
                me.extra.put("notificationscleared", State.now());
            }
            return DmrState.obj("statuscode", "SUCCESS", "status", "Notifications cleared");
        });
    }

    static void route(Backend b, String path, UserRoute r) {
        b.route(ShellRoutes.V5 + path, p -> {
            State.User me = b.state().userByToken(p.get("apiToken"));
            if (me == null) return ShellRoutes.failed("Invalid Api Token");
            try {
                return Backend.json(r.reply(me, p));
            } catch (IllegalArgumentException e) {
                return ShellRoutes.failed(e.getMessage());
            }
        });
    }

    static LocalDate date(String text) {
        for (DateTimeFormatter f : new DateTimeFormatter[]{DMY, YMD}) {
            try {
                return LocalDate.parse(text, f);
            } catch (RuntimeException ignored) {
            }
        }
        throw new IllegalArgumentException("Invalid date " + text);
    }

    /** The recorded transactions that match, newest first, within dt1..dt2 when asked, paged by offset/rows (no rows: all). */
    static List<State.Txn> select(State s, Map<String, String> p, Predicate<State.Txn> which, boolean dated) {
        Predicate<State.Txn> match = which;
        if (dated) {
            LocalDate from = date(p.getOrDefault("dt1", "")), to = date(p.getOrDefault("dt2", ""));
            match = match.and(t -> !t.at().toLocalDate().isBefore(from) && !t.at().toLocalDate().isAfter(to));
        }
        List<State.Txn> l = s.transactions(match);
        l.sort(Comparator.comparing(State.Txn::at).reversed());
        int offset = Integer.parseInt(p.getOrDefault("offset", "0"));
        int rows = p.containsKey("rows") ? Integer.parseInt(p.get("rows")) : l.size();
        return new ArrayList<>(l.subList(Math.min(offset, l.size()), Math.min(offset + rows, l.size())));
    }

    static <T> List<T> map(List<State.Txn> l, Function<State.Txn, T> f) {
        List<T> out = new ArrayList<>();
        for (State.Txn t : l) out.add(f.apply(t));
        return out;
    }

    static String provider(State.Txn t) {
        return t.extra.getOrDefault("providername", t.extra.getOrDefault("bankname", t.op));
    }

    /** Recharge (or DMR transfer) history rows: the keys of both history parsers. */
    static Object history(State s, State.User me, Map<String, String> p, String kind) {
        String number = p.getOrDefault("mn", "").trim(), status = p.getOrDefault("status", "").trim();
        return map(select(s, p, t -> t.kind.equals(kind) && t.user.equals(me.username)
                && (number.isEmpty() || t.number != null && t.number.contains(number))
                && (status.isEmpty() || t.status.equalsIgnoreCase(status)), true), t -> {
            Map<String, Object> r = txnRow(t);
            r.put("summary", provider(t) + " " + t.number);
            r.put("deduction", ShellRoutes.money(t.status.equals("FAILED") ? 0 : t.amount));
            r.put("balance", t.extra.getOrDefault("balance", ""));
            return r;
        });
    }

    /** A transaction in the shape TransactionLoader reads. */
    static Map<String, Object> txnRow(State.Txn t) {
        return DmrState.obj("providername", provider(t), "mn", t.number, "amt", ShellRoutes.money(t.amount),
                "optranid", t.extra.getOrDefault("optranid", "OP" + t.id), "status", t.status,
                "timestamp", t.at().format(SHOWN), "isrefundrequest", t.extra.getOrDefault("isrefundrequest", "false"),
                "isrefundprocessed", t.extra.getOrDefault("isrefundprocessed", "false"), "reqid", "R" + t.id, "tranid", t.id);
    }

    static Object transactions(State s, Map<String, String> p, Predicate<State.Txn> which, boolean dated) {
        return map(select(s, p, which, dated), ReportsRoutes::txnRow);
    }

    static Object today(State s, State.User me, Map<String, String> p, String kind) {
        LocalDate today = LocalDate.now();
        return transactions(s, p, t -> t.kind.equals(kind) && t.user.equals(me.username)
                && t.at().toLocalDate().equals(today), false);
    }

    /** Fund moves of one wallet where this user is on the "mine" side; "other" names the other user. */
    static Object funds(State s, State.User me, Map<String, String> p, String wallet, String mine, String other) {
        return map(select(s, p, t -> t.kind.equals("fund") && wallet.equals(t.extra.get("wallet"))
                && me.username.equals(t.extra.get(mine)), true), t -> {
            State.User o = s.user(t.extra.get(other));
            return DmrState.obj("username", t.extra.get(other), "name", o == null ? "" : o.firstname + " " + o.lastname,
                    "amount", ShellRoutes.money(t.amount), "type", t.user.equals(t.extra.get("from")) ? "Credit" : "Debit",
                    "remark", (t.extra.getOrDefault("paymentmode", "") + " " + t.extra.getOrDefault("paymentinfo", "")).trim(),
                    "timestamp", t.at().format(SHOWN), "tranid", t.id);
        });
    }

    /**
     * The wallet statement: every recorded movement of this user's main or DMR wallet, with the balance after it.
     * Without a separate DMR wallet, money transfers are paid from the main one.
     */
    static Object statement(State s, State.User me, Map<String, String> p, String wallet) {
        boolean ownDmr = DmrState.dmrWallet(me);
        Predicate<State.Txn> spends = wallet.equals("dmr") ? t -> t.kind.equals("dmr")
                : t -> t.kind.equals("recharge") || !ownDmr && t.kind.equals("dmr");
        return map(select(s, p, t -> (spends.test(t) && t.user.equals(me.username) && !"FAILED".equals(t.status))
                || (t.kind.equals("fund") && wallet.equals(t.extra.get("wallet"))
                && (me.username.equals(t.extra.get("from")) || me.username.equals(t.extra.get("to")))), true), t -> {
            boolean credit = t.kind.equals("fund") && me.username.equals(t.extra.get("to"));
            String description = t.kind.equals("fund")
                    ? (credit ? "Fund received from " + t.extra.get("from") : "Fund transferred to " + t.extra.get("to"))
                    : provider(t) + " " + t.number + " " + t.status;
            String balance = t.kind.equals("fund") ? t.extra.get(credit ? "tobalance" : "frombalance")
                    : t.extra.getOrDefault("balance", "");
            String amount = ShellRoutes.money(t.amount);
            return DmrState.obj("description", description, "credit", credit ? amount : "0", "debit", credit ? "0" : amount,
                    "balance", balance, "timestamp", t.at().format(SHOWN), "tranid", t.id);
        });
    }

    /** Every user below this one in the upline tree. */
    static List<State.User> downline(State s, State.User me) {
        List<State.User> out = new ArrayList<>();
        for (State.User u : s.users(u -> me.username.equals(u.upline))) {
            out.add(u);
            out.addAll(downline(s, u));
        }
        return out;
    }

    /** Commission by operator category: the data file's rate for the category, scaled by the user's role share. */
    static Object commission(State s, State.User me, JsonObject data) {
        JsonObject rates = data.getAsJsonObject("commission");
        double share = data.getAsJsonObject("roleshare").has(me.role) ? data.getAsJsonObject("roleshare").get(me.role).getAsDouble() : 1;
        Map<String, List<Map<String, Object>>> groups = new LinkedHashMap<>();
        Map<String, String> icons = new LinkedHashMap<>();
        int code = 0;
        for (Map<String, String> op : s.operators) {
            code++;
            JsonObject rate = rates.getAsJsonObject(op.get("category"));
            if (rate == null || !"true".equals(op.get("active"))) continue;
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("providername", op.get("name"));
            item.put("providercode", code);
            item.put("ispercent", rate.get("ispercent").getAsBoolean());
            item.put("commission", scale(rate.get("commission"), share));
            List<Map<String, Object>> slabs = new ArrayList<>();
            if (rate.has("slab")) {
                for (JsonElement e : rate.getAsJsonArray("slab")) {
                    JsonObject o = e.getAsJsonObject();
                    Map<String, Object> slab = new LinkedHashMap<>();
                    slab.put("min", o.get("min").getAsInt());
                    slab.put("max", o.get("max").getAsInt());
                    slab.put("ispercent", o.get("ispercent").getAsBoolean());
                    slab.put("commission", scale(o.get("commission"), share));
                    slabs.add(slab);
                }
            }
            item.put("isslab", !slabs.isEmpty());
            item.put("slabcount", slabs.size());
            item.put("slab", slabs);
            groups.computeIfAbsent(op.get("category"), k -> new ArrayList<>()).add(item);
            icons.putIfAbsent(op.get("category"), op.get("icon"));
        }
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map.Entry<String, List<Map<String, Object>>> g : groups.entrySet()) {
            Map<String, Object> group = new LinkedHashMap<>();
            group.put("providertype", g.getKey());
            group.put("icon", icons.get(g.getKey()));
            group.put("providerscount", g.getValue().size());
            group.put("data", g.getValue());
            out.add(group);
        }
        return out;
    }

    static String scale(JsonElement rate, double share) {
        return ShellRoutes.money(rate.getAsDouble() * share);
    }

    /** The admin notices and the fund credits this user received, less those before the user last cleared them. */
    static Object notifications(State s, State.User me) {
        String cleared = me.extra.get("notificationscleared");
        List<Object> out = new ArrayList<>();
        for (State.Txn t : s.transactions(t -> t.kind.equals("fund") && me.username.equals(t.extra.get("to"))
                && (cleared == null || t.time.compareTo(cleared) > 0))) {
            out.add(0, DmrState.obj("name", "Fund received", "description", "₹" + ShellRoutes.money(t.amount) + " from "
                    + t.extra.get("from") + " into your " + t.extra.get("wallet") + " wallet on " + t.at().format(SHOWN)));
        }
        if (cleared == null) {
            for (Map<String, String> n : s.notices) out.add(DmrState.obj("name", "Notice", "description", n.get("message")));
        }
        return out;
    }
}
