package com.brinoro.recharge;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.brinoro.R;
import com.brinoro.TestSupport;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stubs.Backend;
import stubs.State;
import unnamed.ApiConfig;
import unnamed.MessageDialog;
import unnamed.OperatorApi;
import unnamed.SessionStore;

/** Shared steps of the recharge-area tests: screens started with a grid's extras, dialogs, waiting. */
public abstract class RechargeTestBase {
    protected final Backend backend = Backend.shared();
    protected final State state = backend.state();

    static void waitFor(BooleanSupplier condition) {
        TestSupport.waitUntil(condition);
    }

    /**
     * A retailer of the tests' own with the given wallet balance, logged in, with the operators and plan settings
     * loaded as the main screen does.
     */
    protected State.User retailer(double balance) {
        String username = "rechargetester";
        synchronized (state) {
            if (state.user(username) == null) {
                State.User u = new State.User();
                u.username = username;
                u.password = "pass1234";
                u.role = "Vendor";
                u.firstname = "Ravi";
                u.lastname = "Test";
                u.mobile = "9000000077";
                u.email = "tester@example.com";
                u.dob = "01-01-1990";
                u.upline = "dealer";
                u.flags.putAll(state.defaultFlags);
                state.addUser(u);
            }
            state.user(username).balance = balance;
        }
        assertEquals("SUCCESS", TestSupport.login(username, "pass1234"));
        Context ctx = RuntimeEnvironment.getApplication();
        Map<String, String> params = new HashMap<>();
        params.put(ApiConfig.apiTokenKey, new SessionStore(ctx).getApiToken());
        params.put(ApiConfig.formatKey, ApiConfig.jsonKey);
        String[] code = new String[1];
        OperatorApi.getInstance(ctx).request((c, m) -> code[0] = c, ApiConfig.operatorsUrl, params);
        waitFor(() -> code[0] != null);
        return state.user(username);
    }

    /** Starts a recharge screen with the extras an operator grid puts. */
    protected <T extends Activity> T open(Class<T> screen, String opCode, String opName) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen)
                .putExtra("type", "Recharge").putExtra("OPCODE", opCode)
                .putExtra("OPICON", backend.host() + "/images/operators/" + opCode + ".png").putExtra("OPNAME", opName);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Presses Continue on the confirm dialog and waits for the result dialog. */
    static MessageDialog confirmAndWait() {
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.confirm_positive).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof MessageDialog);
        return (MessageDialog) ShadowDialog.getLatestDialog();
    }

    static String title(Dialog d) {
        return ((TextView) d.findViewById(R.id.message_title)).getText().toString();
    }

    static String message(Dialog d) {
        return ((TextView) d.findViewById(R.id.message_text)).getText().toString();
    }
}
