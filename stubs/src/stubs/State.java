// Backend replacement state: users, operators, settings, notices, recorded transactions and the outbox of codes the
// app expects by SMS, in memory, seeded from stubs/data/shell.json. Thread-safe: every method locks this object;
// a route that changes a user's fields or several things together does so inside synchronized (state) { … }.
package stubs;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

public class State {
    public static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");

    public static class User {
        public String username, password, role, firstname, lastname, mobile, email, dob;
        public double balance, dmrbalance;
        /** Login needs an OTP (LOGINOTP, code in the outbox). */
        public boolean otp;
        /** The user name of the parent in the downline tree ("" for the top). */
        public String upline = "";
        public String token;
        /** The flags the login reply carries (enablemobile, allowaddbalance, separatedmrbalance, kycstatus …). */
        public Map<String, String> flags = new LinkedHashMap<>();
        /** Anything else an area keeps per user. */
        public Map<String, String> extra = new LinkedHashMap<>();

        public String flag(String k) {
            return flags.getOrDefault(k, "false");
        }
    }

    public static class Txn {
        /** "recharge", "dmr", "fund" … */
        public String id, user, kind, op, number, status, time;
        public double amount;
        public Map<String, String> extra = new LinkedHashMap<>();

        public LocalDateTime at() {
            return LocalDateTime.parse(time, TIME);
        }
    }

    private static class Seed {
        List<User> users;
        List<Map<String, String>> operators, fields, options, notices;
        Map<String, String> defaultflags;
        Map<String, Object> settings;
        Map<String, Object> mplan;
        List<Txn> transactions;
    }

    private final List<User> users;
    private final List<Txn> txns;
    private final List<String[]> outbox = new ArrayList<>();
    public final List<Map<String, String>> operators, fields, options, notices;
    public final Map<String, Object> settings;
    /** The login flags every seeded user starts from (copy them for a new user). */
    public final Map<String, String> defaultFlags;
    public final Map<String, Object> mplan;
    private final SecureRandom random = new SecureRandom();
    private int seq = 1000;

    State() {
        Seed s = new Gson().fromJson(data("shell.json"), Seed.class);
        users = s.users;
        for (User u : users) {
            Map<String, String> f = new LinkedHashMap<>(s.defaultflags);
            f.putAll(u.flags);
            u.flags = f;
        }
        txns = s.transactions;
        operators = s.operators;
        fields = s.fields;
        options = s.options;
        notices = s.notices;
        settings = s.settings;
        defaultFlags = s.defaultflags;
        mplan = s.mplan;
    }

    /** The text of a data file under stubs/data. */
    public static String data(String name) {
        return new String(bytes(name), StandardCharsets.UTF_8);
    }

    public static byte[] bytes(String name) {
        try {
            return Files.readAllBytes(Paths.get("stubs/data", name));
        } catch (IOException e) {
            throw new IllegalStateException("stub data " + name, e);
        }
    }

    public static JsonObject dataJson(String name) {
        return new Gson().fromJson(data(name), JsonObject.class);
    }

    public synchronized User user(String username) {
        for (User u : users) if (u.username.equalsIgnoreCase(username)) return u;
        return null;
    }

    /** The user by user name or mobile number (the login uid is either). */
    public synchronized User userByLogin(String uid) {
        if (uid == null) return null;
        for (User u : users) if (u.username.equalsIgnoreCase(uid) || uid.equals(u.mobile)) return u;
        return null;
    }

    public synchronized User userByToken(String token) {
        if (token == null) return null;
        for (User u : users) if (token.equals(u.token)) return u;
        return null;
    }

    public synchronized List<User> users(Predicate<User> which) {
        List<User> l = new ArrayList<>();
        for (User u : users) if (which.test(u)) l.add(u);
        return l;
    }

    public synchronized void addUser(User u) {
        users.add(u);
    }

    /** Gives the user a fresh API token and returns it. */
    public synchronized String newToken(User u) {
        u.token = UUID.randomUUID().toString().replace("-", "");
        return u.token;
    }

    public synchronized String nextId() {
        return String.valueOf(++seq);
    }

    public static String now() {
        return LocalDateTime.now().withNano(0).format(TIME);
    }

    /** Records a transaction (id and time filled in when empty) and returns it. */
    public synchronized Txn record(Txn t) {
        if (t.id == null) t.id = nextId();
        if (t.time == null) t.time = now();
        txns.add(t);
        return t;
    }

    public synchronized List<Txn> transactions(Predicate<Txn> which) {
        List<Txn> l = new ArrayList<>();
        for (Txn t : txns) if (which.test(t)) l.add(t);
        return l;
    }

    /** Puts a fresh 6-digit code for the number into the outbox and returns it. */
    public synchronized String sendCode(String to) {
        String code = String.valueOf(100000 + random.nextInt(900000));
        outbox.add(new String[]{to, code});
        return code;
    }

    /** The latest code sent to the number, or null. */
    public synchronized String outbox(String to) {
        for (int i = outbox.size() - 1; i >= 0; i--) if (outbox.get(i)[0].equals(to)) return outbox.get(i)[1];
        return null;
    }
}
