// Backend replacement: the RBL money-transfer paths (/ws/rbldmr/…) in the RBL envelope (ResponseCode, ResponseMessage,
// SessionID), plus the one-rupee account check (/ws/mobile/v5/Rechargerbl, operator 166) and the RBL transfer
// (/ws/mobile/v5/Recharge, operator 89; other operators go on to RechargeRoutes). Sessions are issued and kept alive;
// senders are registered with a monthly limit; beneficiaries wait for the OTP put in the outbox for the sender; a
// transfer checks the settings' rbldmr minimum and maximum, the sender's available limit and the wallet, and is
// recorded for this history and for the DMR history.
package stubs;

import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

class RblRoutes {
    static final String P = "/ws/rbldmr/";
    private static final Set<String> SESSIONS = new HashSet<>();
    /** Mobile → {first name, last name, gender, date of birth, PIN code}. */
    private static final Map<String, String[]> SENDERS = new LinkedHashMap<>();

    interface Handler {
        String reply(State s, State.User me, String session, Map<String, String> p);
    }

    static void route(Backend b, String path, Handler h) {
        b.route(P + path, p -> {
            State s = b.state();
            synchronized (s) {
                String session = p.getOrDefault("SessionID", "");
                if (!SESSIONS.contains(session)) SESSIONS.add(session = "RBLS" + s.nextId());
                State.User me = s.userByToken(p.get("apiToken"));
                if (me == null) return rbl("1", "Invalid API token", session);
                return h.reply(s, me, session, p);
            }
        });
    }

    static String rbl(String code, String message, String session, Object... kv) {
        Map<String, Object> m = DmrState.obj("ResponseCode", code, "ResponseMessage", message, "SessionID", session);
        m.putAll(DmrState.obj(kv));
        return Backend.json(m);
    }

    static void register(Backend b) {
        route(b, "KeepAlive", (s, me, session, p) -> rbl("0", "Session active", session));
        route(b, "QueryRegistration", (s, me, session, p) -> {
            DmrState.Customer c = DmrState.customer("rbl", p.getOrDefault("Mobile", ""));
            if (c == null) return rbl("1", "Sender not registered", session);
            String[] x = SENDERS.get(c.mobile);
            return rbl("0", "Sender found", session, "Name", c.name, "AvailLimit", String.valueOf((long) c.remaining()),
                    "Gender", x[2], "TransactionRefNo", "QR" + s.nextId(), "QueryRefNo", c.id, "ProductCode", "DMR",
                    "FirstName", x[0], "MiddleName", "", "LastName", x[1], "Mobile", c.mobile, "Email", "", "Address1", "",
                    "Address2", "", "MotherMaidenName", "", "City", "", "State", "", "PinCode", x[4], "DateOfBirth", x[3],
                    "TransactionStatus", "SUCCESS");
        });
        route(b, "SenderRegistration", (s, me, session, p) -> {
            String mobile = p.getOrDefault("Mobile", ""), first = p.getOrDefault("FirstName", "").trim();
            String last = p.getOrDefault("LastName", "").trim(), gender = p.getOrDefault("Gender", "");
            String dob = p.getOrDefault("DateOfBirth", ""), pin = p.getOrDefault("Pincode", "").trim();
            if (!mobile.matches("\\d{10}")) return rbl("1", "Invalid sender mobile number", session);
            if (first.isEmpty() || !gender.matches("MALE|FEMALE")) return rbl("1", "Name and gender are required", session);
            try {
                if (!LocalDate.parse(dob).isBefore(LocalDate.now().minusYears(18))) return rbl("1", "Sender must be 18 or older", session);
            } catch (Exception e) {
                return rbl("1", "Invalid date of birth", session);
            }
            if (!pin.matches("\\d{6}")) return rbl("1", "Invalid PIN code", session);
            if (DmrState.customer("rbl", mobile) != null) return rbl("1", "Sender already registered", session);
            DmrState.Customer c = DmrState.addCustomer(s, "rbl", mobile, (first + " " + last).trim());
            c.verified = true;
            SENDERS.put(mobile, new String[]{first, last, gender, dob, pin});
            return rbl("0", "Sender " + c.name + " registered", session);
        });
        route(b, "QueryBeneficiaryList", (s, me, session, p) -> {
            DmrState.Customer c = DmrState.customer("rbl", p.getOrDefault("RemitterCode", ""));
            if (c == null) return rbl("1", "Sender not registered", session);
            List<Object> rows = new ArrayList<>();
            for (DmrState.Bene x : c.benes)
                if (x.active)
                    rows.add(DmrState.obj("BeneficiaryCode", x.id, "BeneficiaryName", x.name, "BeneficiaryMobile", x.mobile,
                            "AccountNumber", x.account, "IFSCode", x.ifsc, "BankName", x.bank, "AckNo", "ACK" + x.id));
            return rbl("0", rows.size() + " beneficiaries", session, "Beneficiaries", rows);
        });
        route(b, "BeneficiaryRegistration", (s, me, session, p) -> {
            DmrState.Customer c = DmrState.customer("rbl", p.getOrDefault("RemitterCode", ""));
            if (c == null) return rbl("1", "Sender not registered", session);
            String name = p.getOrDefault("Name", "").trim(), mobile = p.getOrDefault("Mobile", "");
            String account = p.getOrDefault("BankAccountNumber", ""), ifsc = p.getOrDefault("BankIfscode", "").toUpperCase();
            if (name.isEmpty() || !mobile.matches("\\d{10}") || !account.matches("\\d{6,20}") || !ifsc.matches("[A-Z]{4}0[A-Z0-9]{6}"))
                return rbl("1", "Invalid beneficiary details", session);
            JsonObject bank = DmrState.bankOf(ifsc);
            DmrState.Bene x = DmrState.addBene(s, c, name, account, ifsc, bank == null ? "" : bank.get("name").getAsString(), mobile);
            x.reference = "TRN" + s.nextId();
            s.sendCode(c.mobile);
            return rbl("0", "OTP sent to " + c.mobile, session, "TransactionRefNo", x.reference, "AckNo", "ACK" + x.id,
                    "BeneficiaryCode", x.id);
        });
        route(b, "ReSendBeneficiaryRegistrationOTP", (s, me, session, p) -> {
            DmrState.Customer c = DmrState.customer("rbl", p.getOrDefault("RemitterCode", ""));
            DmrState.Bene x = pending(c, p);
            if (x == null) return rbl("1", "No beneficiary waits for an OTP", session);
            s.sendCode(c.mobile);
            return rbl("0", "OTP sent again to " + c.mobile, session);
        });
        route(b, "ValidateBeneficiaryRegistration", (s, me, session, p) -> {
            DmrState.Customer c = DmrState.customer("rbl", p.getOrDefault("RemitterCode", ""));
            DmrState.Bene x = pending(c, p);
            if (x == null) return rbl("1", "No beneficiary waits for an OTP", session);
            if (!p.getOrDefault("OTP", "").equals(s.outbox(c.mobile))) return rbl("1", "Invalid OTP", session);
            x.active = true;
            return rbl("0", "Beneficiary " + x.name + " confirmed", session);
        });
        route(b, "gethistory", (s, me, session, p) -> {
            String sender = p.getOrDefault("RemitterCode", "");
            List<Object> rows = new ArrayList<>();
            for (State.Txn t : s.transactions(t -> t.kind.equals("dmr") && t.user.equals(me.username) && sender.equals(t.extra.get("rblsender"))))
                rows.add(DmrState.obj("TransactionRefNo", t.id, "BeneficiaryName", t.extra.get("acname"), "AccountNumber", t.number,
                        "IFSC", t.extra.get("ifsc"), "Amount", ShellRoutes.money(t.amount), "Mode", t.extra.get("mode"),
                        "Status", t.status, "Date", t.time));
            if (rows.isEmpty()) return rbl("1", "No transactions found", session);
            return rbl("0", rows.size() + " transactions", session, "Transactions", rows);
        });
        DmrState.route(b, ShellRoutes.V5 + "/Rechargerbl",
                (s, me, p) -> "166".equals(p.get("op")) ? check(s, me, p) : DmrState.reply("FAILED", "Invalid operator"));
        b.route(ShellRoutes.V5 + "/Recharge", p -> {
            if (!"89".equals(p.get("op"))) return RechargeRoutes.recharge(b.state(), p);
            State s = b.state();
            State.User me = s.userByToken(p.get("apiToken"));
            if (me == null) return DmrState.reply("FAILED", "Invalid API token");
            synchronized (s) {
                return transfer(s, me, p);
            }
        });
    }

    static DmrState.Bene pending(DmrState.Customer c, Map<String, String> p) {
        DmrState.Bene x = c == null ? null : c.bene(p.getOrDefault("BeneficiaryCode", ""));
        return x == null || x.active || !p.getOrDefault("TransactionRefNo", "").equals(x.reference) ? null : x;
    }

    /** field1 "name_mobile", field2 "ifsc_account": the holder's name of a known account, for the check fee. */
    static String check(State s, State.User me, Map<String, String> p) {
        String[] f2 = p.getOrDefault("field2", "").split("_");
        if (DmrState.customer("rbl", p.getOrDefault("mn", "")) == null) return DmrState.reply("FAILED", "Sender not registered");
        if (f2.length != 2) return DmrState.reply("FAILED", "Invalid account details");
        double fee = DmrState.DATA.get("checkfee").getAsDouble();
        if (fee > me.balance) return DmrState.reply("FAILED", "Insufficient balance", "balance", ShellRoutes.money(me.balance));
        String holder = DmrState.holder(f2[1], f2[0].toUpperCase());
        State.Txn t = DmrState.checkFee(s, me, fee, f2[1], holder != null, "RBL Account Verification");
        if (holder == null) return DmrState.reply("FAILED", "Account not found", "balance", t.extra.get("balance"), "tranid", t.id);
        // The holder's name travels as the operator reference, which the app writes into the beneficiary name.
        return DmrState.reply("SUCCESS", "Account verified: " + holder, "balance", t.extra.get("balance"), "tranid", t.id,
                "optranid", holder);
    }

    static String transfer(State s, State.User me, Map<String, String> p) {
        DmrState.Customer c = DmrState.customer("rbl", p.getOrDefault("mn", ""));
        String[] f1 = p.getOrDefault("field1", "").split("_");
        String mode = p.getOrDefault("field2", "");
        DmrState.Bene x = c == null || f1.length != 2 ? null : c.bene(f1[0]);
        double amount = DmrState.amount(p.getOrDefault("amt", ""));
        if (c == null) return DmrState.reply("FAILED", "Sender not registered");
        if (x == null || !x.active || !f1[1].equals("ACK" + x.id)) return DmrState.reply("FAILED", "Beneficiary not found");
        if (!mode.matches("IMPS|NEFT")) return DmrState.reply("FAILED", "Invalid transfer mode");
        @SuppressWarnings("unchecked")
        Map<String, Object> limits = (Map<String, Object>) s.settings.get("rbldmr");
        if (amount < Double.parseDouble(String.valueOf(limits.get("minamt")))) return DmrState.reply("FAILED", "Amount below the minimum");
        if (amount > Double.parseDouble(String.valueOf(limits.get("maxamt")))) return DmrState.reply("FAILED", "Amount above the maximum");
        if (amount > c.remaining()) return DmrState.reply("FAILED", "Amount above the available monthly limit");
        double fee = DmrState.fee(amount);
        if (!DmrState.debit(s, me, amount + fee)) return DmrState.reply("FAILED", "Insufficient balance");
        c.used += amount;
        String status = DmrState.status(mode);
        State.Txn t = DmrState.record(s, me, "89", x.account, amount, status, Map.of("rblsender", c.mobile,
                "acname", x.name, "acno", x.account, "ifsc", x.ifsc, "bank", x.bank, "mode", mode, "fee", ShellRoutes.money(fee),
                "providername", "RBL " + mode));
        return DmrState.reply(status, DmrState.transferred(mode, amount, x.name, t), "balance", t.extra.get("balance"),
                "tranid", t.id, "optranid", t.extra.get("optranid"));
    }
}
