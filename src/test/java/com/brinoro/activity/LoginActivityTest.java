/*
 * Tests the launcher, password login and OTP login screens through Robolectric against the shared
 * backend state. Each test starts from TestSupport.reset(); typeAndLogin() fills the two fields
 * and presses login, and next() peeks at the screen started next without consuming it, so a test
 * can wait for it and then assert on it. Results are checked through the stored session: "login"
 * or "logout", the token and the role.
 */
package com.brinoro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.brinoro.R;
import com.brinoro.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.State;
import unnamed.ApiConfig;
import unnamed.AppData;
import unnamed.SessionStore;

/** Jobs 1-3 of the start: the launcher, logging in, logging in with an OTP. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private final State state = TestSupport.backend().state();

    @Before
    public void setUp() {
        // Clears what earlier tests stored, so a leftover session cannot send the login screen
        // straight on.
        TestSupport.reset();
    }

    private LoginActivity typeAndLogin(String user, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.usernameInput.setText(user);
        login.passwordInput.setText(password);
        login.findViewById(R.id.btn_login).performClick();
        return login;
    }

    private static String next(android.app.Activity a) {
        // Peeks rather than takes, so a waitUntil and the assertEquals after it see the same
        // intent.
        Intent i = shadowOf(a).peekNextStartedActivity();
        return i == null ? null : i.getComponent().getClassName();
    }

    @Test
    public void startShowsTheFieldsOrGoesStraightOnWithAStoredSession() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Without a stored session the login screen starts nothing and shows its fields.
        assertNull(next(login));
        TestSupport.login("retailer", "pass1234");
        AppData.notices = null;
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // With a stored session the login screen starts the main screen at once and finishes
        // itself.
        assertEquals(CustomActivity.class.getName(), next(again));
        assertTrue(again.isFinishing());
        ApiConfig.loadOperatorsPending = false;
        CustomActivity main = Robolectric.buildActivity(CustomActivity.class).setup().get();
        assertNotNull(main.findViewById(R.id.balance_text));
    }

    @Test
    public void loginSavesTheSessionAndOpensTheMainScreen() {
        LoginActivity login = typeAndLogin("dealer", "pass1234");
        // The login reply is asynchronous, so the test waits for the started screen.
        TestSupport.waitUntil(() -> next(login) != null);
        assertEquals(CustomActivity.class.getName(), next(login));
        SessionStore session = new SessionStore(login);
        assertEquals("login", session.getUserLogin());
        // The session holds the backend's token for the user and the role "Dealer".
        assertEquals(state.user("dealer").token, session.getApiToken());
        assertEquals("Dealer", session.getRole());
    }

    @Test
    public void wrongPasswordShowsTheServerMessage() {
        LoginActivity login = typeAndLogin("retailer", "wrong");
        TestSupport.waitForDialog();
        assertEquals("Invalid Username or Password", TestSupport.dialogText(R.id.message_text));
        assertNull(next(login));
        // A refused login leaves the session at "logout".
        assertEquals("logout", new SessionStore(login).getUserLogin());
    }

    @Test
    public void unreachableServerEndsTheWaitWithAMessage() throws Exception {
        // loginUrl is static and shared, so it is saved here and restored in the finally.
        String url = ApiConfig.loginUrl;
        ApiConfig.loginUrl = TestSupport.unreachable("/login");
        try {
            LoginActivity login = typeAndLogin("retailer", "pass1234");
            TestSupport.waitForDialog();
            assertEquals(ApiConfig.internalServerErrorMessage, TestSupport.dialogText(R.id.message_text));
            // The progress dialog is dismissed once the failure message shows.
            assertFalse(login.progressDialog.isShowing());
        } finally {
            ApiConfig.loginUrl = url;
        }
    }

    @Test
    public void emptyFieldsAreRefusedBeforeSending() {
        // A blank username, then a blank password, each get their field error and the progress
        // dialog never shows.
        LoginActivity login = typeAndLogin("", "pass1234");
        assertEquals(login.getString(R.string.login_err_username), login.usernameLayout.getError().toString());
        login = typeAndLogin("retailer", "");
        assertEquals(login.getString(R.string.login_err_password), login.passwordLayout.getError().toString());
        assertFalse(login.progressDialog.isShowing());
    }

    @Test
    public void otpLoginTakesTheCodeFromTheOutboxAndRefusesAWrongOne() {
        // With the user's otpdevice entry removed, the login leads to OTPActivity instead of the
        // main screen.
        state.user("otpuser").extra.remove("otpdevice");
        LoginActivity login = typeAndLogin("otpuser", "pass1234");
        TestSupport.waitUntil(() -> next(login) != null);
        assertEquals(OTPActivity.class.getName(), next(login));
        shadowOf(login).getNextStartedActivity();
        // The code sent to the user's mobile 9000000009 is read from the backend outbox.
        String code = state.outbox("9000000009");
        assertNotNull(code);

        OTPActivity otp = Robolectric.buildActivity(OTPActivity.class).setup().get();
        // A wrong code "000000" gets the "Invalid OTP" reply and the screen stays.
        otp.otpInput.setText("000000");
        otp.findViewById(R.id.btn_otc).performClick();
        TestSupport.waitForDialog();
        assertEquals("Invalid OTP", TestSupport.dialogText(R.id.message_text));

        otp.otpInput.setText(code);
        otp.findViewById(R.id.btn_otc).performClick();
        TestSupport.waitUntil(() -> next(otp) != null);
        // The right code opens the main screen and stores "login".
        assertEquals(CustomActivity.class.getName(), next(otp));
        assertEquals("login", new SessionStore(otp).getUserLogin());

        // After a logout, as the More menu does it, the same device logs in again without an OTP.
        new SessionStore(otp).setLoginSession(ApiConfig.logoutKey, ApiConfig.zeroPadding, ApiConfig.zeroPadding);
        LoginActivity again = typeAndLogin("otpuser", "pass1234");
        TestSupport.waitUntil(() -> next(again) != null);
        assertEquals(CustomActivity.class.getName(), next(again));
    }
}
