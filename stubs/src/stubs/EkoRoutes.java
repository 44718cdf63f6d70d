// Backend replacement: the Eko money-transfer paths (/ws/ekodmr/…, /ws/mobile/v5/rechargeeko) and the one-rupee
// account check (operator 166 on /ws/mobile/v5/recharge; other operators go on to RechargeRoutes). Customers are
// registered and verified with a code put in the outbox; recipients are kept per customer; a transfer checks the
// settings' minimum, the customer's remaining limit and the wallet, takes amount and fee and is recorded.
package stubs;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class EkoRoutes {
    static final String P = "/ws/ekodmr/";

    static void register(Backend b) {
        DmrState.route(b, P + "GetCustomers", (s, me, p) -> {
            DmrState.Customer c = DmrState.customer("eko", p.getOrDefault("cust_id", ""));
            if (c == null || !c.verified)
                return Backend.json(DmrState.obj("status", "463", "message", "Customer not registered",
                        "response_type_id", "-1", "response_status_id", "1"));
            List<Object> limit = new ArrayList<>();
            limit.add(DmrState.obj("name", "IMPS", "pipe", "1", "priority", "1", "status", "1",
                    "used", ShellRoutes.money(c.used), "remaining", ShellRoutes.money(c.remaining())));
            return Backend.json(DmrState.obj("status", "0", "message", "Customer found: " + c.name,
                    "response_type_id", "33", "response_status_id", "0", "data", DmrState.obj("limit", limit)));
        });
        DmrState.route(b, P + "CreateCustomer", (s, me, p) -> {
            String mobile = p.getOrDefault("cust_id", ""), name = p.getOrDefault("name", "");
            if (!mobile.matches("\\d{10}")) return DmrState.reply("FAILED", "Invalid customer mobile number");
            if (DmrState.blank(name)) return DmrState.reply("FAILED", "Customer name is required");
            DmrState.Customer c = DmrState.customer("eko", mobile);
            if (c != null && c.verified) return DmrState.reply("FAILED", "Customer already registered");
            if (c == null) c = DmrState.addCustomer(s, "eko", mobile, name.trim());
            s.sendCode(mobile);
            return DmrState.reply("00", "Verification code sent to " + mobile);
        });
        DmrState.route(b, P + "Verification", (s, me, p) -> {
            DmrState.Customer c = DmrState.customer("eko", p.getOrDefault("cust_id", ""));
            if (c == null) return DmrState.reply("FAILED", "Customer not registered");
            if (!p.getOrDefault("otp", "").equals(s.outbox(c.mobile))) return DmrState.reply("FAILED", "Invalid verification code");
            c.verified = true;
            return DmrState.reply("00", "Customer verified");
        });
        DmrState.route(b, P + "GetAllReceipents", (s, me, p) -> {
            DmrState.Customer c = DmrState.customer("eko", p.getOrDefault("cust_id", ""));
            if (c == null || !c.verified) return DmrState.reply("463", "Customer not registered");
            return DmrState.reply("0", "Success", "beneficiaries", rows(c));
        });
        DmrState.route(b, P + "AddReceipent", (s, me, p) -> {
            DmrState.Customer c = DmrState.customer("eko", p.getOrDefault("cust_id", ""));
            if (c == null || !c.verified) return DmrState.reply("463", "Customer not registered");
            String[] id = p.getOrDefault("recipient_id", "").split("_");
            String name = p.getOrDefault("recipient_name", ""), mobile = p.getOrDefault("recipient_mobile", "");
            if (DmrState.blank(name) || id.length != 2 || !id[0].matches("\\d{6,20}") || !id[1].matches("[A-Za-z]{4}0[A-Za-z0-9]{6}")
                    || !mobile.matches("\\d{10}")) return DmrState.reply("FAILED", "Invalid recipient details");
            JsonObject bank = DmrState.bankOf(id[1]);
            DmrState.Bene x = DmrState.addBene(s, c, name.trim(), id[0], id[1].toUpperCase(),
                    bank == null ? "" : bank.get("name").getAsString(), mobile);
            x.active = true;
            return DmrState.reply("0", "Recipient " + x.name + " added");
        });
        DmrState.route(b, P + "gethistory", (s, me, p) -> {
            String customer = p.getOrDefault("cust_id", "");
            List<Object> rows = new ArrayList<>();
            for (State.Txn t : s.transactions(t -> t.kind.equals("dmr") && "89".equals(t.op) && t.user.equals(me.username)
                    && customer.equals(t.extra.get("customer")))) {
                rows.add(DmrState.obj("summary", t.extra.get("providername") + " " + t.number, "deduction", ShellRoutes.money(t.amount),
                        "balance", t.extra.get("balance"), "status", t.status, "timestamp", t.time, "isrefundrequest", "false",
                        "isrefundprocessed", "false", "tranid", t.id));
            }
            return Backend.json(rows);
        });
        DmrState.route(b, ShellRoutes.V5 + "/rechargeeko", EkoRoutes::transfer);
        b.route(ShellRoutes.V5 + "/recharge", p -> {
            if (!"166".equals(p.get("op"))) return RechargeRoutes.recharge(b.state(), p);
            State s = b.state();
            State.User me = s.userByToken(p.get("apiToken"));
            if (me == null) return DmrState.reply("ERROR", "Invalid API token");
            synchronized (s) {
                return check(s, me, p);
            }
        });
    }

    static List<Object> rows(DmrState.Customer c) {
        List<Object> rows = new ArrayList<>();
        for (DmrState.Bene x : c.benes)
            rows.add(DmrState.obj("acnickname", x.name, "benecode", x.id, "acnumber", x.account, "actype", "1",
                    "acifsc", x.ifsc, "bankname", x.bank));
        return rows;
    }

    /** mn the customer, field1 the IFSC, field2 the account: the holder's name from the known accounts, for the check fee. */
    static String check(State s, State.User me, Map<String, String> p) {
        String ifsc = p.getOrDefault("field1", "").trim().toUpperCase(), account = p.getOrDefault("field2", "").trim();
        double fee = DmrState.DATA.get("checkfee").getAsDouble();
        DmrState.Customer c = DmrState.customer("eko", p.getOrDefault("mn", ""));
        if (c == null || !c.verified)
            return DmrState.reply("FAILED", "Customer not registered", "balance", ShellRoutes.money(me.balance),
                    "data", DmrState.obj("message", "Customer not registered"));
        if (fee > me.balance)
            return DmrState.reply("FAILED", "Insufficient balance", "balance", ShellRoutes.money(me.balance),
                    "data", DmrState.obj("message", "Insufficient balance"));
        String holder = DmrState.holder(account, ifsc);
        State.Txn t = DmrState.checkFee(s, me, fee, account, holder != null, "Account Verification");
        if (holder == null)
            return DmrState.reply("FAILED", "Account not found", "balance", t.extra.get("balance"), "tranid", t.id,
                    "data", DmrState.obj("message", "No account " + account + " at " + ifsc));
        JsonObject bank = DmrState.bankOf(ifsc);
        return DmrState.reply("SUCCESS", "Account verified", "balance", t.extra.get("balance"), "tranid", t.id,
                "optranid", "OP" + t.id, "data", DmrState.obj("data", DmrState.obj("recipient_name", holder,
                        "account", account, "ifsc", ifsc, "bank", bank == null ? "" : bank.get("name").getAsString())));
    }

    static String transfer(State s, State.User me, Map<String, String> p) {
        DmrState.Customer c = DmrState.customer("eko", p.getOrDefault("mn", ""));
        DmrState.Bene x = c == null ? null : c.bene(p.getOrDefault("field1", ""));
        String[] f2 = p.getOrDefault("field2", "").split("_");
        double amount = DmrState.amount(p.getOrDefault("amt", ""));
        if (c == null || !c.verified) return DmrState.reply("FAILED", "Customer not registered");
        if (x == null) return DmrState.reply("FAILED", "Recipient not found");
        if (f2.length != 6 || !f2[0].matches("[12]") || !f2[2].matches("[12]") || DmrState.blank(f2[3]) || !f2[4].matches("\\d{6}")
                || f2[5].split(",").length != 3) return DmrState.reply("FAILED", "Invalid transfer details");
        @SuppressWarnings("unchecked")
        Map<String, Object> limits = (Map<String, Object>) s.settings.get("spaisadmr");
        if (amount < Double.parseDouble(String.valueOf(limits.get("minamt")))) return DmrState.reply("FAILED", "Amount below the minimum");
        if (amount > c.remaining()) return DmrState.reply("FAILED", "Transfer limit exceeded");
        double fee = DmrState.fee(amount);
        if (!DmrState.debit(s, me, amount + fee)) return DmrState.reply("FAILED", "Insufficient balance");
        c.used += amount;
        String mode = f2[0].equals("1") ? "NEFT" : "IMPS";
        String status = DmrState.status(mode);
        State.Txn t = DmrState.record(s, me, "89", x.account, amount, status, Map.of("customer", c.mobile,
                "bankname", x.bank, "ifsc", x.ifsc, "mode", mode, "fee", ShellRoutes.money(fee), "location", f2[5],
                "providername", "Eko " + mode));
        return DmrState.reply(status, DmrState.transferred(mode, amount, x.name, t));
    }
}
