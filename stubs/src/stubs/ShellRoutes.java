// Backend replacement, shell area: login (password check, LOGINOTP with a code in the outbox for OTP users on a new
// device), loginOTP (the code check), getsettings (app settings) and operators (the operator list), all from the State;
// each operator's icon is served from stubs/data/operators.
package stubs;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

class ShellRoutes {
    static final String V5 = "/ws/mobile/v5";

    static void register(Backend b) {
        State s = b.state();
        for (Map<String, String> o : s.operators) b.file(o.get("icon"), State.bytes(o.get("icon").replace("/images/", "")));
        b.route(V5 + "/login", p -> login(s, p, false));
        b.route(V5 + "/loginOTP", p -> login(s, p, true));
        b.route(V5 + "/getsettings", p -> {
            Map<String, Object> r = new LinkedHashMap<>(s.settings);
            r.put("statuscode", "SUCCESS");
            r.put("status", "Settings");
            return Backend.json(r);
        });
        b.route(V5 + "/operators", p -> {
            State.User u = s.userByToken(p.get("apiToken"));
            if (u == null) return failed("Invalid Api Token");
            List<Map<String, String>> ops = new ArrayList<>();
            for (Map<String, String> o : s.operators) {
                Map<String, String> m = new LinkedHashMap<>(o);
                m.put("icon", b.host() + o.get("icon"));
                ops.add(m);
            }
            Map<String, Object> r = new LinkedHashMap<>();
            r.put("statuscode", "SUCCESS");
            r.put("status", "Operators");
            r.put("operators", ops);
            r.put("fields", s.fields);
            r.put("options", s.options);
            r.put("mplan", s.mplan);
            return Backend.json(r);
        });
    }

    static String failed(String msg) {
        return DmrState.reply("FAILED", msg);
    }

    static String money(double d) {
        return String.format(Locale.US, "%.2f", d);
    }

    private static String login(State s, Map<String, String> p, boolean withOtp) {
        State.User u = s.userByLogin(p.get("uid"));
        if (u == null || !u.password.equals(p.get("pwd"))) return failed("Invalid Username or Password");
        String device = p.getOrDefault("ip", "");
        Map<String, Object> r = new LinkedHashMap<>();
        synchronized (s) {
            if (withOtp) {
                String code = s.outbox(u.mobile);
                if (code == null || !code.equals(p.get("otp"))) return failed("Invalid OTP");
                u.extra.put("otpdevice", device);
            }
            boolean needOtp = u.otp && !device.equals(u.extra.get("otpdevice"));
            if (needOtp) {
                s.sendCode(u.mobile);
                r.put("statuscode", "LOGINOTP");
                r.put("status", "OTP sent to your registered mobile number");
                r.put("otpstatus", "true");
            } else {
                r.put("statuscode", "SUCCESS");
                r.put("status", "Login successful");
                r.put("otpstatus", "false");
                r.put("apiToken", u.token == null ? s.newToken(u) : u.token);
            }
            String now = State.now();
            r.put("balance", money(u.balance));
            r.put("dmrbalance", money(u.dmrbalance));
            r.put("lastlogin", now);
            r.put("lastactivity", now);
            r.put("email", u.email);
            r.put("firstname", u.firstname);
            r.put("lastname", u.lastname);
            r.put("dob", u.dob);
            r.put("role", u.role);
            r.putAll(u.flags);
            Map<String, String> kyc = null;
            if (u.extra.containsKey("kyc.aadhaarnumber")) {
                // The KYC numbers sent last and the paths where the images sent are served (the KYC sends no PAN copy).
                kyc = new LinkedHashMap<>();
                kyc.put("aadhaarnumber", u.extra.get("kyc.aadhaarnumber"));
                kyc.put("pancard", u.extra.get("kyc.pancard"));
                String[][] images = {{"aadhaarfilepath", "kyc.aadhaarcopyfront"}, {"aadhaarfile2path", "kyc.aadhaarcopyback"},
                        {"pancardfilepath", ""}, {"profilepicturepath", "kyc.profileimage"}, {"shoppicturepath", "kyc.shopimage"}};
                for (String[] k : images) kyc.put(k[0], u.extra.containsKey(k[1]) ? ProfileRoutes.upload(u, k[1]) : "");
            }
            r.put("kyc", kyc);
            r.put("notices", s.notices);
            List<State.Txn> recharges = s.transactions(t -> t.user.equals(u.username) && t.kind.equals("recharge"));
            Map<String, String> last = null;
            if (!recharges.isEmpty()) {
                State.Txn t = recharges.get(recharges.size() - 1);
                last = new LinkedHashMap<>();
                last.put("providername", t.extra.getOrDefault("providername", t.op));
                last.put("mn", t.number);
                last.put("amt", money(t.amount));
                last.put("timestamp", t.time);
                last.put("status", t.status);
            }
            r.put("lastrecharge", last);
        }
        return Backend.json(r);
    }
}
