// Backend replacement, profile area: profile update (fields and document images stored, documents marked as sent),
// KYC update (four images stored, status moved to SCREENING for the next login), change password (old one checked)
// and feedback (stored): /updateprofile, /updatekyc, /change, /feedback; every reply computed from the request and State.
// The images stored are served back at /uploads/USER/KEY.jpg.
package stubs;

import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ProfileRoutes {
    static final String PAN = "[A-Z]{5}[0-9]{4}[A-Z]", AADHAAR = "[0-9]{12}";
    /** The feedback received: user, title, message, time. */
    public static final List<Map<String, String>> feedback = new ArrayList<>();

    static void register(Backend b) {
        State s = b.state();
        b.route(ShellRoutes.V5 + "/updateprofile", p -> {
            State.User u = s.userByToken(p.get("apiToken"));
            if (u == null) return ShellRoutes.failed("Invalid Api Token");
            String aadhaar = p.getOrDefault("aadhaarnumber", ""), pan = p.getOrDefault("pancard", "");
            if (!aadhaar.isEmpty() && !aadhaar.matches(AADHAAR)) return ShellRoutes.failed("Invalid Aadhaar number");
            if (!pan.isEmpty() && !pan.matches(PAN)) return ShellRoutes.failed("Invalid PAN number");
            if (!image(p.get("aadhaarcopy")) || !image(p.get("pancopy"))) return ShellRoutes.failed("Invalid image");
            synchronized (s) {
                u.firstname = p.getOrDefault("fname", u.firstname);
                u.lastname = p.getOrDefault("lname", u.lastname);
                u.email = p.getOrDefault("email", u.email);
                u.dob = p.getOrDefault("dob", u.dob);
                document(b, u, "aadhaarnumber", aadhaar, "isaadharverified", "aadhaarfilepath", p.get("aadhaarcopy"));
                document(b, u, "pancard", pan, "ispancardverified", "pancardfilepath", p.get("pancopy"));
                if (p.containsKey("gstin") && !u.flag("isgstinverified").equals("true")) u.flags.put("gstin", p.get("gstin"));
            }
            return ok("Profile updated successfully");
        });
        b.route(ShellRoutes.V5 + "/updatekyc", p -> {
            State.User u = s.userByToken(p.get("apiToken"));
            if (u == null) return ShellRoutes.failed("Invalid Api Token");
            if (!p.getOrDefault("aadhaarnumber", "").matches(AADHAAR)) return ShellRoutes.failed("Invalid Aadhaar number");
            if (!p.getOrDefault("pancard", "").matches(PAN)) return ShellRoutes.failed("Invalid PAN number");
            String[] images = {"aadhaarcopyfront", "aadhaarcopyback", "profileimage", "shopimage"};
            for (String k : images) {
                if (p.getOrDefault(k, "").isEmpty() || !image(p.get(k))) return ShellRoutes.failed("Upload all four images");
            }
            synchronized (s) {
                if (u.flag("kycstatus").equals("SCREENING") || u.flag("kycstatus").equals("APPROVED")) {
                    return ShellRoutes.failed("KYC already submitted");
                }
                for (String k : images) {
                    u.extra.put("kyc." + k, p.get(k));
                    b.file(upload(u, "kyc." + k), Base64.getMimeDecoder().decode(p.get(k)));
                }
                u.extra.put("kyc.aadhaarnumber", p.get("aadhaarnumber"));
                u.extra.put("kyc.pancard", p.get("pancard"));
                u.flags.put("kycstatus", "SCREENING");
                u.flags.put("kycremark", "Documents received on " + State.now());
            }
            return ok("KYC submitted for screening");
        });
        b.route(ShellRoutes.V5 + "/change", p -> {
            State.User u = s.userByToken(p.get("apiToken"));
            if (u == null) return ShellRoutes.failed("Invalid Api Token");
            String next = p.getOrDefault("newpassword", "");
            synchronized (s) {
                if (!u.password.equals(p.get("oldpassword"))) return ShellRoutes.failed("Old password is wrong");
                if (next.isEmpty()) return ShellRoutes.failed("Enter the new password");
                u.password = next;
                u.token = null;
            }
            return ok("Password changed successfully");
        });
        b.route(ShellRoutes.V5 + "/feedback", p -> {
            State.User u = s.userByToken(p.get("apiToken"));
            if (u == null) return ShellRoutes.failed("Invalid Api Token");
            String title = p.getOrDefault("title", "").trim(), message = p.getOrDefault("message", "").trim();
            if (title.isEmpty() || message.isEmpty()) return ShellRoutes.failed("Enter a title and a message");
            Map<String, String> f = new LinkedHashMap<>();
            f.put("user", u.username);
            f.put("title", title);
            f.put("message", message);
            f.put("time", State.now());
            synchronized (feedback) {
                feedback.add(f);
            }
            return ok("Thank you for your feedback");
        });
    }

    static String ok(String msg) {
        return DmrState.reply("SUCCESS", msg);
    }

    /** Empty (nothing attached) or Base64 text (with or without line breaks) of a JPEG or PNG. */
    static boolean image(String base64) {
        if (base64 == null || base64.isEmpty()) return true;
        try {
            byte[] b = Base64.getMimeDecoder().decode(base64);
            return b.length > 3 && ((b[0] & 0xff) == 0xff && (b[1] & 0xff) == 0xd8 || (b[0] & 0xff) == 0x89 && b[1] == 'P');
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    /** The path under the host where the image kept in the user's extra under this key is served. */
    static String upload(State.User u, String key) {
        return "/uploads/" + u.username + "/" + key + ".jpg";
    }

    /** A document number is kept unless verified; an attached copy is stored and its path marks it as sent. */
    private static void document(Backend b, State.User u, String key, String number, String verified, String pathKey, String copy) {
        if (u.flag(verified).equals("true")) return;
        u.flags.put(key, number);
        if (copy != null && !copy.isEmpty()) {
            u.extra.put(key + ".copy", copy);
            u.flags.put(pathKey, upload(u, key + ".copy"));
            b.file(upload(u, key + ".copy"), Base64.getMimeDecoder().decode(copy));
        }
    }
}
