// Backend replacement: the iPay money-transfer paths (/ws/ipaydmr/… and /ws/mobile/v5/rechargeipay). An unknown
// remitter is registered by remitter_details and confirmed with the OTP put in the outbox; beneficiaries are added and
// removed with OTPs; a transfer checks the settings' limits, the remitter's remaining monthly limit and the wallet,
// takes amount and fee, and is recorded for the remitter's history and the DMR history.
package stubs;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class IpayRoutes {
    static final String P = "/ws/ipaydmr/";

    static void register(Backend b) {
        DmrState.route(b, P + "remitter_details", (s, me, p) -> {
            String mobile = p.getOrDefault("mobile", "");
            if (!mobile.matches("\\d{10}")) return DmrState.reply("ERR", "Invalid mobile number");
            DmrState.Customer c = DmrState.customer("ipay", mobile);
            if (c == null) {
                c = DmrState.addCustomer(s, "ipay", mobile, "Remitter " + mobile.substring(6));
                s.sendCode(mobile);
            }
            return details(c);
        });
        DmrState.route(b, P + "remitter_resendotp", (s, me, p) -> {
            DmrState.Customer c = DmrState.customerById("ipay", p.getOrDefault("remitterid", ""));
            if (c == null) return DmrState.reply("ERR", "Remitter not found");
            s.sendCode(c.mobile);
            return remitter(c, "OTP sent to " + c.mobile);
        });
        DmrState.route(b, P + "remitter_validate", (s, me, p) -> {
            DmrState.Customer c = DmrState.customerById("ipay", p.getOrDefault("remitterid", ""));
            if (c == null) return DmrState.reply("ERR", "Remitter not found");
            if (!p.getOrDefault("otp", "").equals(s.outbox(c.mobile))) return DmrState.reply("ERR", "Invalid OTP");
            c.verified = true;
            return remitter(c, "Remitter verified");
        });
        DmrState.route(b, P + "getbanks", (s, me, p) -> {
            List<Object> data = new ArrayList<>();
            for (JsonObject k : DmrState.banks()) {
                data.add(DmrState.obj("id", k.get("id").getAsString(), "bank_name", k.get("name").getAsString(),
                        "imps_enabled", "1", "aeps_enabled", "1", "bank_sort_name", k.get("short").getAsString(),
                        "branch_ifsc", k.get("ifsc").getAsString(), "ifsc_alias", k.get("code").getAsString(),
                        "bank_iin", k.get("iin").getAsString(), "is_down", "0"));
            }
            return DmrState.reply("TXN", "Transaction Successful", "data", data);
        });
        DmrState.route(b, P + "beneficiary_register", (s, me, p) -> {
            DmrState.Customer c = verified(p);
            if (c == null) return DmrState.reply("ERR", "Remitter not found");
            String name = p.getOrDefault("name", ""), account = p.getOrDefault("account", ""), ifsc = p.getOrDefault("ifsc", "");
            if (DmrState.blank(name) || !account.matches("\\d{6,20}") || !ifsc.matches("[A-Za-z]{4}0[A-Za-z0-9]{6}"))
                return DmrState.reply("ERR", "Invalid beneficiary details");
            DmrState.Bene bene = DmrState.addBene(s, c, name, account, ifsc.toUpperCase(), p.getOrDefault("bank", ""), c.mobile);
            bene.reference = s.sendCode(c.mobile);
            return remitter(c, "OTP sent to " + c.mobile, "beneficiary", DmrState.obj("id", bene.id));
        });
        DmrState.route(b, P + "beneficiary_resend_otp", (s, me, p) -> {
            DmrState.Customer c = verified(p);
            DmrState.Bene bene = c == null ? null : pending(c);
            if (bene == null) return DmrState.reply("ERR", "No beneficiary waiting for an OTP");
            bene.reference = s.sendCode(c.mobile);
            return remitter(c, "OTP sent to " + c.mobile);
        });
        DmrState.route(b, P + "beneficiary_register_validate", (s, me, p) -> {
            DmrState.Customer c = verified(p);
            DmrState.Bene bene = c == null ? null : pending(c);
            if (bene == null) return DmrState.reply("ERR", "No beneficiary waiting for an OTP");
            if (!p.getOrDefault("otp", "").equals(s.outbox(c.mobile))) return DmrState.reply("ERR", "Invalid OTP");
            bene.active = true;
            bene.reference = null;
            return remitter(c, "Beneficiary added");
        });
        DmrState.route(b, P + "beneficiary_remove", (s, me, p) -> {
            DmrState.Customer c = verified(p);
            DmrState.Bene bene = c == null ? null : c.bene(p.getOrDefault("beneficiaryid", ""));
            if (bene == null || !bene.active) return DmrState.reply("ERR", "Beneficiary not found");
            s.sendCode(c.mobile);
            return remitter(c, "OTP sent to " + c.mobile);
        });
        DmrState.route(b, P + "beneficiary_remove_validate", (s, me, p) -> {
            DmrState.Customer c = verified(p);
            DmrState.Bene bene = c == null ? null : c.bene(p.getOrDefault("beneficiaryid", ""));
            if (bene == null || !bene.active) return DmrState.reply("ERR", "Beneficiary not found");
            if (!p.getOrDefault("otp", "").equals(s.outbox(c.mobile))) return DmrState.reply("ERR", "Invalid OTP");
            c.benes.remove(bene);
            return remitter(c, "Beneficiary removed");
        });
        DmrState.route(b, P + "gethistoryipaydmr", (s, me, p) -> {
            String mobile = p.getOrDefault("mobile", "");
            List<Object> rows = new ArrayList<>();
            for (State.Txn t : s.transactions(t -> t.kind.equals("dmr") && "503".equals(t.op) && t.user.equals(me.username)
                    && mobile.equals(t.extra.get("remitter")))) {
                rows.add(DmrState.obj("acno", t.extra.get("acno"), "ifsc", t.extra.get("ifsc"), "bank", t.extra.get("bank"),
                        "optxn", t.extra.get("optranid"), "status", t.status, "amount", ShellRoutes.money(t.amount),
                        "timestamp", t.time, "tranid", t.id, "ipay_id", t.extra.get("ipay_id")));
            }
            return Backend.json(rows);
        });
        b.route(ShellRoutes.V5 + "/rechargeipay", p -> {
            State s = b.state();
            State.User me = s.userByToken(p.get("apiToken"));
            if (me == null) return Backend.json(DmrState.obj("status", "FAILED", "remark", "Invalid API token"));
            synchronized (s) {
                return Backend.json(transfer(s, me, p));
            }
        });
    }

    static Map<String, Object> transfer(State s, State.User me, Map<String, String> p) {
        DmrState.Customer c = DmrState.customer("ipay", p.getOrDefault("mn", ""));
        DmrState.Bene bene = c == null ? null : c.bene(p.getOrDefault("field1", ""));
        double amount = DmrState.amount(p.getOrDefault("amt", ""));
        String mode = p.getOrDefault("field2", "");
        if (c == null || !c.verified) return DmrState.obj("status", "FAILED", "remark", "Remitter not verified");
        if (bene == null || !bene.active) return DmrState.obj("status", "FAILED", "remark", "Beneficiary not found");
        if (!mode.equals("IMPS") && !mode.equals("NEFT")) return DmrState.obj("status", "FAILED", "remark", "Invalid mode");
        @SuppressWarnings("unchecked")
        Map<String, Object> limits = (Map<String, Object>) s.settings.get("ipaydmr");
        double min = Double.parseDouble(String.valueOf(limits.get("minamt")));
        double max = Double.parseDouble(String.valueOf(limits.get("maxamt")));
        if (amount < min || amount > max) return DmrState.obj("status", "FAILED", "remark", "Amount must be between " + min + " and " + max);
        if (amount > c.remaining()) return DmrState.obj("status", "FAILED", "remark", "Monthly limit exceeded");
        double fee = DmrState.fee(amount);
        if (!DmrState.debit(s, me, amount + fee)) return DmrState.obj("status", "FAILED", "remark", "Insufficient balance");
        c.used += amount;
        String status = DmrState.status(mode);
        State.Txn t = DmrState.record(s, me, "503", bene.account, amount, status,
                java.util.Map.of("remitter", c.mobile, "acno", bene.account, "ifsc", bene.ifsc, "bank", bene.bank,
                        "mode", mode, "fee", ShellRoutes.money(fee), "ipay_id", "IP" + s.nextId(),
                        "providername", "iPay " + mode));
        return DmrState.obj("status", status, "remark", DmrState.transferred(mode, amount, bene.name, t));
    }

    static DmrState.Customer verified(Map<String, String> p) {
        DmrState.Customer c = DmrState.customerById("ipay", p.getOrDefault("remitterid", ""));
        return c != null && c.verified ? c : null;
    }

    static DmrState.Bene pending(DmrState.Customer c) {
        for (DmrState.Bene x : c.benes) if (!x.active && x.reference != null) return x;
        return null;
    }

    /** The reply RemitterRequestManager2 reads: data.remitter {id, is_verified} (+ extra data pairs). */
    static String remitter(DmrState.Customer c, String status, Object... kv) {
        Map<String, Object> data = DmrState.obj("remitter", DmrState.obj("id", c.id, "is_verified", c.verified ? "1" : "0"));
        data.putAll(DmrState.obj(kv));
        return DmrState.reply("TXN", status, "data", data);
    }

    /** The reply RemitterApi reads: data.remitter with name and limits, data.beneficiary[] (active ones). */
    static String details(DmrState.Customer c) {
        List<Object> benes = new ArrayList<>();
        for (DmrState.Bene x : c.benes)
            if (x.active) benes.add(DmrState.obj("id", x.id, "name", x.name, "account", x.account, "ifsc", x.ifsc, "bank", x.bank));
        Map<String, Object> remitter = DmrState.obj("id", c.id, "name", c.name, "mobile", c.mobile, "address", "",
                "pincode", "", "city", "", "state", "", "kycstatus", "0", "kycdocs", "",
                "consumedlimit", ShellRoutes.money(c.used), "remaininglimit", ShellRoutes.money(c.remaining()),
                "is_verified", c.verified ? "1" : "0");
        return DmrState.reply("TXN", "Transaction Successful", "data", DmrState.obj("remitter", remitter, "beneficiary", benes));
    }
}
