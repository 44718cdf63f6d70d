// Backend replacement: the SPaisa money-transfer paths (/ws/dmrSPaisa/…): customers looked up and registered,
// the bank list, beneficiaries added pending an OTC (code in the outbox, checked with the beneficiary's IFSC) and
// confirmed, and failed transfers re-initialised to another beneficiary (checks the beneficiary and the wallet,
// takes amount and fee, records the transfer).
package stubs;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class SpRoutes {
    static final String P = "/ws/dmrSPaisa/";

    static void register(Backend b) {
        DmrState.route(b, P + "validateCustomer", (s, me, p) -> {
            DmrState.Customer c = DmrState.customer("sp", p.getOrDefault("number", ""));
            return c == null ? DmrState.reply("463", "Customer not registered") : DmrState.reply("0", "Customer " + c.name);
        });
        DmrState.route(b, P + "registerCustomer", (s, me, p) -> {
            String mobile = p.getOrDefault("number", ""), first = p.getOrDefault("firstname", "");
            if (!mobile.matches("\\d{10}")) return DmrState.reply("FAILED", "Invalid customer mobile number");
            if (DmrState.blank(first)) return DmrState.reply("FAILED", "First name is required");
            if (DmrState.customer("sp", mobile) != null) return DmrState.reply("FAILED", "Customer already registered");
            DmrState.Customer c = DmrState.addCustomer(s, "sp", mobile, (first + " " + p.getOrDefault("lastname", "")).trim());
            c.verified = true;
            return DmrState.reply("0", "Customer " + c.name + " registered");
        });
        DmrState.route(b, P + "getbanks", (s, me, p) -> {
            List<Object> rows = new ArrayList<>();
            for (JsonObject k : DmrState.banks())
                rows.add(DmrState.obj("id", k.get("id").getAsString(), "bankname", k.get("name").getAsString(),
                        "ifsc", k.get("ifsc").getAsString(), "bank_code", k.get("code").getAsString(), "bank_id", k.get("id").getAsString()));
            return Backend.json(rows);
        });
        DmrState.route(b, P + "getBeneficiaries", (s, me, p) -> {
            DmrState.Customer c = DmrState.customer("sp", p.getOrDefault("number", ""));
            if (c == null) return DmrState.reply("463", "Customer not registered");
            List<Object> rows = new ArrayList<>();
            for (DmrState.Bene x : c.benes)
                if (x.active) rows.add(DmrState.obj("acnickname", x.name, "benecode", x.id, "acnumber", x.account,
                        "actype", "SAVINGS", "acifsc", x.ifsc, "bankname", x.bank));
            return DmrState.reply("0", "Success", "beneficiaries", rows);
        });
        DmrState.route(b, P + "addBeneficiary", (s, me, p) -> {
            DmrState.Customer c = DmrState.customer("sp", p.getOrDefault("number", ""));
            if (c == null) return DmrState.reply("463", "Customer not registered");
            String name = p.getOrDefault("benName", ""), account = p.getOrDefault("benAccountNumber", ""), ifsc = p.getOrDefault("benIFSC", "");
            if (DmrState.blank(name) || !account.matches("\\d{6,20}") || !ifsc.matches("[A-Za-z]{4}0[A-Za-z0-9]{6}"))
                return DmrState.reply("FAILED", "Invalid beneficiary details");
            JsonObject bank = DmrState.bankOf(ifsc);
            DmrState.Bene x = DmrState.addBene(s, c, name.trim(), account, ifsc.toUpperCase(),
                    bank == null ? "" : bank.get("name").getAsString(), c.mobile);
            x.reference = "OTC" + s.nextId();
            s.sendCode(c.mobile);
            return DmrState.reply("0", "OTC sent to " + c.mobile, "OTCReferenceCode", x.reference);
        });
        DmrState.route(b, P + "addBeneficiaryOTC", (s, me, p) -> {
            DmrState.Customer c = DmrState.customer("sp", p.getOrDefault("number", ""));
            DmrState.Bene x = c == null ? null : pending(c, p.getOrDefault("otcrefcode", ""));
            if (x == null) return DmrState.reply("FAILED", "No beneficiary waits for this OTC");
            if (!p.getOrDefault("otc", "").equals(s.outbox(c.mobile))) return DmrState.reply("FAILED", "Invalid OTC");
            if (!x.ifsc.equalsIgnoreCase(p.getOrDefault("beneifsc", ""))) return DmrState.reply("FAILED", "IFSC does not match the beneficiary");
            x.active = true;
            x.reference = null;
            return DmrState.reply("SUCCESS", "Beneficiary " + x.name + " added");
        });
        DmrState.route(b, P + "addBeneficiaryOTCResend", (s, me, p) -> {
            DmrState.Customer c = DmrState.customer("sp", p.getOrDefault("number", ""));
            DmrState.Bene x = c == null ? null : pending(c, p.getOrDefault("otcrefcode", ""));
            if (x == null) return DmrState.reply("FAILED", "No beneficiary waits for this OTC");
            s.sendCode(c.mobile);
            return DmrState.reply("SUCCESS", "OTC sent again to " + c.mobile);
        });
        DmrState.route(b, P + "reInitialize", (s, me, p) -> {
            DmrState.Customer c = DmrState.customer("sp", p.getOrDefault("number", ""));
            DmrState.Bene x = c == null ? null : c.bene(p.getOrDefault("benecode", ""));
            double amount = DmrState.amount(p.getOrDefault("amount", ""));
            if (c == null) return DmrState.reply("FAILED", "Customer not registered");
            if (x == null || !x.active || !x.ifsc.equalsIgnoreCase(p.getOrDefault("beneifsc", "")))
                return DmrState.reply("FAILED", "Beneficiary not found");
            if (DmrState.blank(p.get("transRefId"))) return DmrState.reply("FAILED", "Transfer reference missing");
            if (amount <= 0) return DmrState.reply("FAILED", "Invalid amount");
            if (amount > c.remaining()) return DmrState.reply("FAILED", "Transfer limit exceeded");
            double fee = DmrState.fee(amount);
            if (!DmrState.debit(s, me, amount + fee)) return DmrState.reply("FAILED", "Insufficient balance");
            c.used += amount;
            State.Txn t = DmrState.record(s, me, "SP", x.account, amount, "SUCCESS", Map.of("customer", c.mobile,
                    "original", p.get("transRefId"), "bankname", x.bank, "ifsc", x.ifsc, "fee", ShellRoutes.money(fee),
                    "providername", "SPaisa IMPS"));
            return DmrState.reply("SUCCESS", "IMPS" + t.id);
        });
    }

    static DmrState.Bene pending(DmrState.Customer c, String reference) {
        for (DmrState.Bene x : c.benes) if (!x.active && reference.equals(x.reference)) return x;
        return null;
    }
}
