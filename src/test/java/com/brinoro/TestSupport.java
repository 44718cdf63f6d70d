package com.brinoro;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stubs.Backend;
import unnamed.ApiConfig;
import unnamed.LoginApi;
import unnamed.OperatorApi;
import unnamed.SessionStore;
import unnamed.SettingsRequester;

/** Shared test helpers: the backend replacement, a logged-in session, and waiting for Volley's replies. */
public final class TestSupport {
    private TestSupport() {
    }

    public static Backend backend() {
        return Backend.shared();
    }

    /**
     * Drops the shell's request singletons (they keep the Context of the test that made them) and
     * makes the main screen load the operators again.
     */
    public static void reset() {
        backend();
        LoginApi.instance = null;
        SettingsRequester.instance = null;
        OperatorApi.instance = null;
        ApiConfig.loadOperatorsPending = true;
    }

    /**
     * Logs the seeded user in through LoginApi, as the login screen does, so SessionStore holds the session LoginApi
     * saves (USER_LOGIN "login", the API token, the flags); returns the result code.
     */
    public static String login(String username, String password) {
        reset();
        Context ctx = RuntimeEnvironment.getApplication();
        SessionStore session = new SessionStore(ctx);
        session.setDeviceId("test-device");
        Map<String, String> params = new HashMap<>();
        params.put("uid", username);
        params.put("pwd", password);
        params.put("ip", session.getDeviceId());
        params.put("regid", "");
        params.put("format", "json");
        final String[] result = new String[1];
        LoginApi.getInstance(ctx).requestLogin((code, message) -> result[0] = code, username, password, true,
                ApiConfig.loginUrl, params);
        waitUntil(() -> result[0] != null);
        return result[0];
    }

    /** Idles the main looper with short sleeps until the condition holds; fails after about 10 s. */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("condition not reached in 10 s");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
