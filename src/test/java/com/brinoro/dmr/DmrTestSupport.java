/*
 * Shared helpers for the money-transfer tests. login first clears the static instance field of
 * every class in CLIENTS by reflection, then logs the seeded user in and loads settings, so it
 * must run before any screen that sends a request. The other helpers drive Robolectric: host shows
 * a fragment in a themed activity, tab and next find what a screen holds or started, clickDialog
 * answers the latest dialog, and newMobile gives each test a fresh number.
 */
package com.brinoro.dmr;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.brinoro.R;
import com.brinoro.TestSupport;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stubs.Backend;
import stubs.State;
import unnamed.*;

/** Login state, the settings' DMR limits, a fragment host, fragments, screens and dialogs, for the money-transfer tests. */
public final class DmrTestSupport {
    /**
     * Only static helpers, so the class is never instantiated.
     */
    private DmrTestSupport() {
    }

    /** The request singletons keep the Context of the test that made them: each test starts without them. */
    static final Class<?>[] CLIENTS = {RemitterApi.class, RemitterRequestManager2.class, CustomerFetcher.class,
            CustomerCreator.class, EkoAddRecipientRequest.class, EkoTransferRequest.class, OtcVerifyRequest.class, OtcResendRequest.class,
            TransferRequest.class, VolleyRequester.class, BankListLoader.class, BankListFetcher.class,
            BeneficiaryRequestHandler.class, OtpClient.class, OtcPaymentLoader.class, LimitFetcher.class,
            TransactionHistoryLoader2.class, TransactionHistoryLoader.class, PaymentApiClient.class, SenderApi.class,
            SessionRequester.class, RemitterRequestManager.class, BeneficiaryApi.class, RblSenderQueryClient.class,
            RblBeneficiaryValidator.class};

    /** Logs the seeded user in as the login screen does, with the settings (and their DMR limits) loaded. */
    public static State.User login(String username) {
        for (Class<?> c : CLIENTS) {
            try {
                // Every listed class needs a public static field named instance. getField sees
                // only public fields, and set(null, null) needs a static, non-final field, so any
                // other shape throws and the test fails at once.
                c.getField("instance").set(null, null);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        State.User user = Backend.shared().state().user(username);
        // Anything but exactly "SUCCESS", including null, fails the test before settings load.
        if (!"SUCCESS".equals(TestSupport.login(username, user.password))) throw new AssertionError("login failed");
        TestSupport.loadSettings();
        return user;
    }

    /** A plain app-themed activity showing the fragment. */
    public static AppCompatActivity host(Fragment fragment) {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        // The theme is set before setup() creates the activity, because inflating AppCompat views
        // reads it then.
        controller.get().setTheme(R.style.AppTheme);
        AppCompatActivity activity = controller.setup().get();
        // commitNow runs the transaction synchronously, so the fragment's view exists as soon as
        // host returns.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return activity;
    }

    /** The screen's fragment of the type, if it has one. */
    static <T extends Fragment> T tab(FragmentActivity screen, Class<T> type) {
        // Returns the first match in the manager's order, or null, which callers poll on until the
        // tab exists.
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) if (type.isInstance(f)) return type.cast(f);
        return null;
    }

    /** The screen the activity started; fails when it started none. */
    static Intent next(Activity a) {
        // getNextStartedActivity consumes the intent, so a second call returns the next start or
        // fails.
        Intent i = shadowOf(a).getNextStartedActivity();
        if (i == null) throw new AssertionError("no screen opened");
        return i;
    }

    /** A random mobile number with the prefix. */
    static String newMobile(String prefix) {
        // The cast truncates, so the suffix always has eight digits, from 10000000 to 99999998.
        // With prefix "97" that makes a ten-digit number.
        return prefix + (10000000 + (int) (Math.random() * 89999999));
    }

    public static void clickDialog(boolean positive) {
        // After the click, idling the main looper runs the work it posted, so its effects show
        // when this returns.
        ShadowDialog.getLatestDialog().findViewById(positive ? R.id.message_positive : R.id.message_negative).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
