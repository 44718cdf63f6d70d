package com.brinoro.dmr;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.brinoro.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stubs.Backend;
import stubs.State;
import unnamed.*;

/** Login state, the settings' DMR limits, a fragment host and waiting, for the money-transfer tests. */
public final class DmrTestSupport {
    private DmrTestSupport() {
    }

    /** Logs the stub user in the way the login screen leaves the session: token, credentials, balance. */
    /** The request singletons keep the Context of the test that made them: each test starts without them. */
    static final Class<?>[] CLIENTS = {LoginApi.class, RemitterApi.class, RemitterRequestManager2.class, CustomerFetcher.class,
            CustomerCreator.class, TransferApiClient.class, RequestSender.class, OtcVerifyRequest.class, OtcResendRequest.class,
            TransferRequest.class, VolleyRequester.class, BankListLoader.class, BankListFetcher.class,
            BeneficiaryRequestHandler.class, OtpClient.class, OtcPaymentLoader.class, LimitFetcher.class,
            TransactionHistoryLoader2.class, TransactionHistoryLoader.class, PaymentApiClient.class};

    public static State.User login(String username) {
        for (Class<?> c : CLIENTS) {
            try {
                c.getField("instance").set(null, null);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        State.User user = Backend.shared().state().user(username);
        Map<String, String> params = new HashMap<>();
        params.put(ApiConfig.uidKey, username);
        params.put(ApiConfig.pwdKey, user.password);
        params.put(ApiConfig.ipKey, "device1");
        params.put(ApiConfig.formatKey, ApiConfig.jsonKey);
        String[] reply = new String[1];
        LoginApi.getInstance(RuntimeEnvironment.getApplication()).requestLogin((tag, message) -> reply[0] = tag,
                username, user.password, true, ApiConfig.loginUrl, params);
        waitFor(() -> reply[0] != null);
        if (!"SUCCESS".equals(reply[0])) throw new AssertionError("login: " + reply[0]);
        DmrLimits limits = new DmrLimits();
        limits.setName("Money Transfer");
        limits.setMinAmount("100");
        limits.setMaxAmount("25000");
        limits.setDisplayMessage("Minimum amount is 100");
        limits.setValidationMessage("Maximum amount is 25000");
        IpayDmrSettings.limits = limits;
        SpaDmrSettings.limits = limits;
        return user;
    }

    /** A plain app-themed activity showing the fragment. */
    public static AppCompatActivity host(Fragment fragment) {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        controller.get().setTheme(R.style.AppTheme);
        AppCompatActivity activity = controller.setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return activity;
    }

    /** Runs the main looper (Volley delivers there) until the condition holds. */
    public static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new AssertionError("timed out");
    }

    /** The text of the latest MessageDialog, once one is showing. */
    public static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        TextView text = d == null || !d.isShowing() ? null : (TextView) d.findViewById(R.id.message_text);
        return text == null ? null : String.valueOf(text.getText());
    }

    public static void waitForDialog() {
        waitFor(() -> dialogText() != null);
    }

    public static void clickDialog(boolean positive) {
        ShadowDialog.getLatestDialog().findViewById(positive ? R.id.message_positive : R.id.message_negative).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
