package com.brinoro.recharge;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.brinoro.R;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

import stubs.Backend;
import stubs.State;
import unnamed.MessageDialog;

/** Shared steps of the recharge-area tests: screens started with a grid's extras, dialogs, waiting. */
public abstract class RechargeTestBase {
    protected final Backend backend = Backend.shared();
    protected final State state = backend.state();

    static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Starts a recharge screen with the extras an operator grid puts. */
    protected <T extends Activity> T open(Class<T> screen, String opCode, String opName) {
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), screen)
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
