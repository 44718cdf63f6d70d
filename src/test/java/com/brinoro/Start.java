/*
 * Drives the app end to end for a person to look at rather than to assert: it opens LoginActivity
 * under Robolectric, prints the visible text of each screen to target/start.txt and saves PNG
 * screenshots, and logs in only when the start.user property names a user. Control passes from
 * start through next, which waits for whatever the current screen starts or shows, and through
 * show, which dumps the view tree with print and renders the window. The out stream is the only
 * shared state, and start must open it before show or print run.
 */
package com.brinoro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.brinoro.activity.CustomActivity;
import com.brinoro.activity.LoginActivity;
import com.brinoro.activity.OTPActivity;
import com.google.android.material.textfield.TextInputLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;

import unnamed.ApiConfig;
import unnamed.SessionStore;

/**
 * The start (not part of the test suite): runs the backend replacement and the app under
 * Robolectric, opens the launcher, writes what the screen shows to target/start.txt and a
 * screenshot to target/start-login.png. With -Dstart.user=NAME (-Dstart.password, default
 * pass1234) it logs in through the screen (entering the OTP from the backend's outbox when asked)
 * and does the same for the main screen (target/start-main.png).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class Start {
    /**
     * Opened by start with autoflush on, so every line written so far reaches target/start.txt
     * even when a later step throws.
     */
    private PrintStream out;

    @Test
    public void start() throws Exception {
        out = new PrintStream(new FileOutputStream("target/start.txt"), true, "UTF-8");
        out.println("backend replacement: " + TestSupport.backend().host());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // With an always-true condition, waitUntil idles the main looper exactly once, which runs
        // the work the new screen posted before it is dumped.
        TestSupport.waitUntil(() -> true);
        show(login, "start-login");
        String user = System.getProperty("start.user", "");
        // Without start.user only the login screen is recorded, and the login and main-screen
        // steps below are skipped.
        if (user.isEmpty()) return;
        login.usernameInput.setText(user);
        login.passwordInput.setText(System.getProperty("start.password", "pass1234"));
        login.findViewById(R.id.btn_login).performClick();
        // next returns either the screen the login started or, when a message dialog appeared
        // instead, the login screen itself. In that case the checks below fall through and show
        // records the dialog.
        Activity screen = next(login);
        if (screen instanceof OTPActivity) {
            OTPActivity otp = (OTPActivity) screen;
            // The code is read from the backend State: the user is looked up by login name, and
            // the outbox entry for that user's mobile number holds the OTP.
            String code = TestSupport.backend().state().outbox(TestSupport.backend().state().userByLogin(user).mobile);
            out.println("OTP from the outbox: " + code);
            otp.otpInput.setText(code);
            otp.findViewById(R.id.btn_otc).performClick();
            screen = next(otp);
        }
        if (screen instanceof CustomActivity) {
            Activity main = screen;
            // The first main screen is ready once the operator load is no longer pending or its
            // fab shows. After loading operators it may start CustomActivity again, which the next
            // lines pick up.
            TestSupport.waitUntil(() -> !ApiConfig.loadOperatorsPending || ((CustomActivity) main).fab.isShown());
            Intent restart = shadowOf(main).getNextStartedActivity();
            // When a restart was requested, the screen built from that intent replaces the first
            // one, and the following idle runs its posted work.
            if (restart != null) screen = Robolectric.buildActivity(CustomActivity.class, restart).setup().get();
            TestSupport.waitUntil(() -> true);
        }
        show(screen, "start-main");
        out.println("session: " + new SessionStore(screen).getUserLogin());
    }

    /** Waits for the screen the activity starts (or its message dialog) and opens it. */
    private Activity next(Activity from) {
        // A ProgressDialog is excluded so a loading spinner is not taken for the reply. Any other
        // showing dialog, or a started activity, ends the wait, which fails after about 10 s.
        TestSupport.waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null
                || (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && !(ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog)));
        Intent intent = shadowOf(from).getNextStartedActivity();
        // No intent means a dialog ended the wait, so the caller keeps the current screen.
        if (intent == null) return from;
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private void show(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        out.println("== " + activity.getClass().getSimpleName() + " shows:");
        print(root);
        if (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()) {
            out.println("== dialog:");
            print(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        }
        // The bitmap takes the decor view's laid-out size, which the w360dp-h640dp qualifier sets.
        // Bitmap.createBitmap rejects a zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target", name + ".png");
        try (FileOutputStream png = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
        out.println("screenshot: " + file.getAbsolutePath());
    }

    private void print(View view) {
        // A hidden view is skipped together with all its children, so only what the screen shows
        // is written.
        if (!view.isShown()) return;
        if (view instanceof TextInputLayout) {
            out.println("[" + ((TextInputLayout) view).getHint() + ": " + ((TextInputLayout) view).getEditText().getText() + "]");
            // Returning here keeps the recursion from printing the inner EditText a second time.
            return;
        } else if (view instanceof EditText) {
            // EditText is tested before TextView because it is one. It is printed as [hint: text]
            // even when its text is empty.
            out.println("[" + ((EditText) view).getHint() + ": " + ((EditText) view).getText() + "]");
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            // Other text views are printed only when their text is non-empty.
            out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
