package com.brinoro.dmr;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.brinoro.R;
import com.brinoro.TestSupport;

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

    /** The request singletons keep the Context of the test that made them: each test starts without them. */
    static final Class<?>[] CLIENTS = {RemitterApi.class, RemitterRequestManager2.class, CustomerFetcher.class,
            CustomerCreator.class, TransferApiClient.class, RequestSender.class, OtcVerifyRequest.class, OtcResendRequest.class,
            TransferRequest.class, VolleyRequester.class, BankListLoader.class, BankListFetcher.class,
            BeneficiaryRequestHandler.class, OtpClient.class, OtcPaymentLoader.class, LimitFetcher.class,
            TransactionHistoryLoader2.class, TransactionHistoryLoader.class, PaymentApiClient.class};

    /** Logs the seeded user in as the login screen does, with the settings (and their DMR limits) loaded. */
    public static State.User login(String username) {
        for (Class<?> c : CLIENTS) {
            try {
                c.getField("instance").set(null, null);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        State.User user = Backend.shared().state().user(username);
        if (!"SUCCESS".equals(TestSupport.login(username, user.password))) throw new AssertionError("login failed");
        Map<String, String> params = new HashMap<>();
        params.put(ApiConfig.formatKey, ApiConfig.jsonKey);
        String[] reply = new String[1];
        SettingsRequester.getInstance(RuntimeEnvironment.getApplication()).sendRequest((tag, message) -> reply[0] = tag,
                ApiConfig.settingsUrl, params);
        waitFor(() -> reply[0] != null);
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
        TestSupport.waitUntil(condition);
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
