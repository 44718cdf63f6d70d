/*
 * Holds the helpers the Robolectric tests share: access to the shared Backend and its State,
 * session setup through the app's own LoginApi, seeding users and settings in that State, building
 * the main screen, and driving views by id, tap and touch event. Most steps send a Volley request
 * or post UI work, so they end in waitUntil. It idles the main looper and sleeps in turns until a
 * condition holds or 10 s pass. reset clears the request singletons so they are rebuilt for the
 * current test's Context, and login calls it itself before sending anything.
 */
package com.brinoro;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.brinoro.activity.CustomActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stubs.Backend;
import stubs.State;
import unnamed.ApiConfig;
import unnamed.AppData;
import unnamed.LoginApi;
import unnamed.OperatorApi;
import unnamed.RechargeTabsFragment;
import unnamed.ServicePlan;
import unnamed.SessionStore;
import unnamed.SettingsRequester;

/**
 * Shared test helpers: the backend replacement, users of the tests' own, a logged-in session, the settings, the main
 * screen, typing, taps, dialogs, and waiting for Volley's replies.
 */
public final class TestSupport {
    /**
     * Counts the users addUser creates, so each gets its own mobile number: the first gets
     * 9820000001 and the second 9820000002.
     */
    private static int added;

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
        // Clearing each instance makes the next getInstance build a new one with the current
        // test's Context.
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
        // A fixed device id is stored in the session and then sent as the ip parameter, so the
        // login request is the same in every test.
        session.setDeviceId("test-device");
        Map<String, String> params = new HashMap<>();
        params.put("uid", username);
        params.put("pwd", password);
        params.put("ip", session.getDeviceId());
        params.put("regid", "");
        params.put("format", "json");
        // A one-element array lets the callback lambda store the result code. It stays null until
        // the reply arrives, and waitUntil polls for it.
        final String[] result = new String[1];
        LoginApi.getInstance(ctx).requestLogin((code, message) -> result[0] = code, username, password, true,
                ApiConfig.loginUrl, params);
        waitUntil(() -> result[0] != null);
        return result[0];
    }

    /** A user of the tests' own (password pass1234, the default flags), added unless one has the name, with the balances given. */
    public static State.User addUser(String username, String role, String upline, double balance, double dmrBalance) {
        State state = backend().state();
        // Locking the State makes the lookup and the add a single step with respect to other code
        // that locks the same object.
        synchronized (state) {
            State.User u = state.user(username);
            if (u == null) {
                u = new State.User();
                u.username = username;
                u.password = "pass1234";
                u.role = role;
                u.firstname = "Kavya";
                u.lastname = "Menon";
                u.mobile = String.valueOf(9820000000L + ++added);
                u.email = username + "@example.com";
                u.dob = "09-09-1993";
                u.upline = upline;
                // The new user starts with a copy of the State's default flags as they are at this
                // moment.
                u.flags.putAll(state.defaultFlags);
                state.addUser(u);
            }
            // Balances are set on every call, also for an existing user, whose other fields stay
            // as they are.
            u.balance = balance;
            u.dmrbalance = dmrBalance;
            return u;
        }
    }

    /** Loads the settings (the DMR limits, the GST flags …) as the login screen does. */
    public static void loadSettings() {
        Map<String, String> params = new HashMap<>();
        params.put(ApiConfig.formatKey, ApiConfig.jsonKey);
        // reply holds the tag passed to the callback. Only the arrival of a reply is awaited; its
        // value is not checked.
        String[] reply = new String[1];
        SettingsRequester.getInstance(RuntimeEnvironment.getApplication()).sendRequest((tag, message) -> reply[0] = tag,
                ApiConfig.settingsUrl, params);
        waitUntil(() -> reply[0] != null);
    }

    /** Turns the settings that force the GST profile on or off; a test that turns them on turns them off again. */
    public static void forceGst(boolean on) {
        State state = backend().state();
        synchronized (state) {
            // Both keys are stored as the strings true or false.
            state.settings.put("checkgst", String.valueOf(on));
            state.settings.put("forcegst", String.valueOf(on));
        }
    }

    /** The main screen as the program shows it after login: the first one loads the operators and starts it again. */
    public static CustomActivity mainScreen() {
        CustomActivity first = Robolectric.buildActivity(CustomActivity.class).setup().get();
        // The first screen loads the operators, and the pending flag clears when that load ends.
        // The screen then starts CustomActivity again, which the assert checks.
        waitUntil(() -> !ApiConfig.loadOperatorsPending);
        assertEquals(CustomActivity.class.getName(), shadowOf(first).getNextStartedActivity().getComponent().getClassName());
        // The second screen is built without the restart intent. The idle runs its posted setup
        // before it is returned.
        CustomActivity main = Robolectric.buildActivity(CustomActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** Taps the operator with the code in the grid of its page of the main screen's Recharge tab; starts the screen the tap opens. */
    public static <T extends Activity> T open(CustomActivity main, Class<T> screen, Class<? extends Fragment> page, String code) {
        // Page 1 of the main pager is the Recharge tab. Its fragment is taken from the adapter to
        // reach its inner pager.
        main.viewPager.setCurrentItem(1);
        RechargeTabsFragment recharge = (RechargeTabsFragment) ((FragmentPagerAdapter) main.viewPager.getAdapter()).getItem(1);
        FragmentPagerAdapter pages = (FragmentPagerAdapter) recharge.viewPager.getAdapter();
        // Tabs are scanned from 0 until one holds an instance of the page class. The page must
        // exist, or the scan runs past the last tab.
        int tab = 0;
        while (!page.isInstance(pages.getItem(tab))) tab++;
        recharge.viewPager.setCurrentItem(tab);
        shadowOf(Looper.getMainLooper()).idle();
        GridView grid = pages.getItem(tab).getView().findViewById(R.id.gridview);
        // Grid entries are ServicePlan items, and the scan stops at the first whose code equals
        // code, which must be present.
        int position = 0;
        while (!((ServicePlan) grid.getAdapter().getItem(position)).getCode().equals(code)) position++;
        // The click passes a null view and uses the position as the item id. The grid's listener
        // starts the screen, whose intent is checked and built next.
        grid.performItemClick(null, position, position);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    public static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The text of the view with the id in the latest dialog while it shows; null when none shows or it lacks the view. */
    public static String dialogText(int id) {
        Dialog d = ShadowDialog.getLatestDialog();
        // A missing dialog, a hidden dialog and a dialog without the view all give null, so
        // callers can poll until text appears.
        TextView text = d == null || !d.isShowing() ? null : (TextView) d.findViewById(id);
        return text == null ? null : String.valueOf(text.getText());
    }

    /** Waits for a message dialog to show. */
    public static void waitForDialog() {
        waitUntil(() -> dialogText(R.id.message_text) != null);
    }

    /** Measures and lays the list out on a 1080x4000 screen, so that its rows are views. */
    public static void layOut(RecyclerView list) {
        // Exact measure specs fix the size whatever the content, and the 4000-pixel height lets
        // many rows be laid out and bound.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
    }

    /** Taps the row at the position, as a finger would. */
    public static void tap(RecyclerView list, int position) {
        // Scrolling and then idling lets the list bind a holder for the position.
        // findViewHolderForAdapterPosition gives null for a row that is not laid out.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        // The touch point is 5 pixels inside the row's top-left corner, in the list's coordinates,
        // so the list routes it to that row.
        float x = row.getLeft() + 5, y = row.getTop() + 5;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // DOWN and UP share one point and are 50 ms apart, which the framework reads as a short
        // tap rather than a scroll or a long press.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Opens the main screen's More tab and taps the row of the menu entry with the id. */
    public static void tapMenu(CustomActivity main, int id) {
        // The More tab is the pager's last page.
        main.viewPager.setCurrentItem(main.viewPager.getAdapter().getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        // The row position is the index of the entry with the id in AppData.menuItems, so the More
        // list's rows are assumed to follow that order.
        int position = 0;
        while (AppData.menuItems.get(position).getId() != id) position++;
        tap(main.findViewById(R.id.more_list), position);
    }

    /** A URL on this machine with the path, at a port that nothing listens on: requests to it get no response. */
    public static String unreachable(String path) throws IOException {
        // Port 0 lets the system pick a free port. The socket closes when the try block ends, so
        // nothing listens there afterward.
        try (ServerSocket closed = new ServerSocket(0)) {
            return "http://127.0.0.1:" + closed.getLocalPort() + path;
        }
    }

    /** Idles the main looper with short sleeps until the condition holds; fails after about 10 s. */
    public static void waitUntil(BooleanSupplier condition) {
        // The deadline uses wall-clock time, so both sleeping and idling count toward the 10 s.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Idling before the first check means that even a condition that already holds runs
            // the pending main-looper work once.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("condition not reached in 10 s");
            try {
                // The 20 ms sleep gives network threads time to finish, and Volley then delivers
                // the replies on the main looper.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
