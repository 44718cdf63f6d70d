package com.brinoro;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.brinoro.activity.CustomActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stubs.Backend;
import unnamed.ApiConfig;
import unnamed.AppData;
import unnamed.LoginApi;
import unnamed.OperatorApi;
import unnamed.SessionStore;
import unnamed.SettingsRequester;

/** Shared test helpers: the backend replacement, a logged-in session, the main screen, taps, and waiting for Volley's replies. */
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

    /** The main screen as the program shows it after login: the first one loads the operators and starts it again. */
    public static CustomActivity mainScreen() {
        CustomActivity first = Robolectric.buildActivity(CustomActivity.class).setup().get();
        waitUntil(() -> !ApiConfig.loadOperatorsPending);
        assertEquals(CustomActivity.class.getName(), shadowOf(first).getNextStartedActivity().getComponent().getClassName());
        CustomActivity main = Robolectric.buildActivity(CustomActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** Taps the row at the position, as a finger would. */
    public static void tap(RecyclerView list, int position) {
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        float x = row.getLeft() + 5, y = row.getTop() + 5;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Opens the main screen's More tab and taps the row of the menu entry with the id. */
    public static void tapMenu(CustomActivity main, int id) {
        main.viewPager.setCurrentItem(main.viewPager.getAdapter().getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        int position = 0;
        while (AppData.menuItems.get(position).getId() != id) position++;
        tap(main.findViewById(R.id.more_list), position);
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
