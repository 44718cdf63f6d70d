/*
 * Checks the SPaisa money-transfer flow under Robolectric against the stub backend. It registers
 * an unknown customer from the SPaisa fragment, adds beneficiaries that are confirmed on an OTC
 * screen, and re-sends a transfer to a chosen beneficiary. setUp logs in a dealer, clears the
 * static beneficiary list and picks a fresh mobile number. registerCustomer leads into
 * addBeneficiary, which returns the OTC screen's intent. Each test confirms with the code read
 * from the backend outbox and checks dialogs, stored session values and the stub user's DMR
 * wallet.
 */
package com.brinoro.dmr;

import static com.brinoro.TestSupport.dialogText;
import static com.brinoro.TestSupport.text;
import static com.brinoro.TestSupport.type;
import static com.brinoro.TestSupport.waitForDialog;
import static com.brinoro.TestSupport.waitUntil;
import static com.brinoro.dmr.DmrTestSupport.clickDialog;
import static com.brinoro.dmr.DmrTestSupport.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;

import com.brinoro.R;
import com.brinoro.spdmr.sptransfer.SPBeneficiaryActivity;
import com.brinoro.spdmr.sptransfer.SPOTCActivity;
import com.brinoro.spdmr.sptransfer.SPReTransferActivity;
import com.google.android.material.textfield.TextInputLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubs.Backend;
import stubs.State;
import unnamed.AppData;
import unnamed.BankRegistry;
import unnamed.ImpsFragment;
import unnamed.SessionStore;

/** SPaisa money transfer: customer, beneficiary added with its OTC, a transfer re-sent to another beneficiary. */
@RunWith(RobolectricTestRunner.class)
public class SpDmrTest {
    State state;
    State.User user;
    String mobile;

    @Before
    public void setUp() {
        state = Backend.shared().state();
        // The static list would otherwise carry an earlier test's beneficiaries into the waits on
        // it.
        AppData.beneficiaries = null;
        user = DmrTestSupport.login("mdealer");
        mobile = DmrTestSupport.newMobile("96");
    }

    /** The SPaisa tab registers the unknown customer and opens the beneficiary screen. */
    Intent registerCustomer() {
        // DmrTestSupport.host puts the fragment in an activity so its views and started activities
        // can be reached.
        AppCompatActivity host = DmrTestSupport.host(new ImpsFragment());
        type(host, R.id.customer_no, mobile);
        host.findViewById(R.id.validate).performClick();
        waitUntil(() -> host.findViewById(R.id.register_row).getVisibility() == View.VISIBLE);
        // The first registration click has no first name and is refused on the device; the second,
        // with both names, registers.
        host.findViewById(R.id.btn_reg_cust).performClick();
        assertEquals(host.getString(R.string.err_msg_first_name),
                String.valueOf(((TextInputLayout) host.findViewById(R.id.input_layout_first)).getError()));
        type(host, R.id.input_first, "Lata");
        type(host, R.id.input_last, "Rao");
        host.findViewById(R.id.btn_reg_cust).performClick();
        waitUntil(() -> shadowOf(host).peekNextStartedActivity() != null);
        return next(host);
    }

    @Test
    public void unknownCustomerIsRegisteredAndStored() {
        assertEquals(SPBeneficiaryActivity.class.getName(), registerCustomer().getComponent().getClassName());
        // Registration stores the customer number in the session.
        assertEquals(mobile, new SessionStore(RuntimeEnvironment.getApplication()).getCustomer());
        // A second lookup of the same number skips registration and opens the beneficiary screen
        // directly.
        AppCompatActivity host = DmrTestSupport.host(new ImpsFragment());
        type(host, R.id.customer_no, mobile);
        host.findViewById(R.id.validate).performClick();
        waitUntil(() -> shadowOf(host).peekNextStartedActivity() != null);
        assertEquals(SPBeneficiaryActivity.class.getName(), next(host).getComponent().getClassName());
    }

    /** Adds a beneficiary (an empty IFSC refused first) and returns the OTC screen's intent. */
    Intent addBeneficiary() {
        registerCustomer();
        return addBeneficiary("998877665544");
    }

    /** Adds the customer's beneficiary "Mohan Lal" with the account and returns the OTC screen's intent. */
    Intent addBeneficiary(String account) {
        // Cleared so the wait below only ends when this screen has loaded its own list.
        AppData.beneficiaries = null;
        SPBeneficiaryActivity screen = Robolectric.buildActivity(SPBeneficiaryActivity.class).setup().get();
        waitUntil(() -> BankRegistry.banks != null && BankRegistry.banks.size() > 0 && AppData.beneficiaries != null);
        // The beneficiary screen is prefilled with the stored customer number.
        assertEquals(mobile, ((EditText) screen.findViewById(R.id.input_username)).getText().toString());
        type(screen, R.id.input_name, "Mohan Lal");
        type(screen, R.id.input_number, account);
        // The first add has no IFSC and is refused with err_msg_ifsc_code.
        screen.findViewById(R.id.btn_addbenef).performClick();
        assertEquals(screen.getString(R.string.err_msg_ifsc_code),
                String.valueOf(((TextInputLayout) screen.findViewById(R.id.input_layout_ifsc)).getError()));
        screen.findViewById(R.id.mdi_ifsc).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        // Bank item 2 fills ICIC0000001; the picker is then dismissed by the test.
        shadowOf((ListView) picker.findViewById(R.id.banklist)).performItemClick(2);
        picker.dismiss();
        assertEquals("ICIC0000001", ((EditText) screen.findViewById(R.id.input_ifsc)).getText().toString());
        screen.findViewById(R.id.btn_addbenef).performClick();
        waitUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
        // After a successful add the beneficiary screen finishes while starting the OTC screen.
        assertTrue(screen.isFinishing());
        return next(screen);
    }

    @Test
    public void beneficiaryIsConfirmedWithItsOtcAfterEmptyAndWrongCodes() {
        Intent intent = addBeneficiary();
        assertEquals(SPOTCActivity.class.getName(), intent.getComponent().getClassName());
        SPOTCActivity otc = Robolectric.buildActivity(SPOTCActivity.class, intent).setup().get();
        // An empty code is refused on the device, with the hint text used as the error.
        otc.findViewById(R.id.btn_otc).performClick();
        assertEquals(otc.getString(R.string.hint_otc), String.valueOf(((TextInputLayout) otc.findViewById(R.id.input_layout_otc)).getError()));

        // Types a code sure to differ from the real one: "111111" when the outbox holds "000000".
        type(otc, R.id.input_otc, "000000".equals(state.outbox(mobile)) ? "111111" : "000000");
        otc.findViewById(R.id.btn_otc).performClick();
        waitForDialog();
        assertEquals("Invalid OTC", dialogText(R.id.message_text));
        clickDialog(true);

        type(otc, R.id.input_otc, state.outbox(mobile));
        otc.findViewById(R.id.btn_otc).performClick();
        waitUntil(() -> String.valueOf(dialogText(R.id.message_text)).contains("Mohan Lal"));
        clickDialog(true);
        // Dismissing the success message closes the OTC screen.
        assertTrue(otc.isFinishing());
    }

    @Test
    public void failedTransferIsResentToAnotherBeneficiary() {
        Intent intent = addBeneficiary();
        SPOTCActivity otc = Robolectric.buildActivity(SPOTCActivity.class, intent).setup().get();
        type(otc, R.id.input_otc, state.outbox(mobile));
        otc.findViewById(R.id.btn_otc).performClick();
        waitForDialog();
        clickDialog(true);
        // A second beneficiary under the same nickname, with another account.
        otc = Robolectric.buildActivity(SPOTCActivity.class, addBeneficiary("112233445566")).setup().get();
        type(otc, R.id.input_otc, state.outbox(mobile));
        otc.findViewById(R.id.btn_otc).performClick();
        waitForDialog();
        // A fresh beneficiary screen reloads the list, awaited until it holds both entries.
        AppData.beneficiaries = null;
        Robolectric.buildActivity(SPBeneficiaryActivity.class).setup();
        waitUntil(() -> AppData.beneficiaries != null && AppData.beneficiaries.size() == 2);

        Intent again = new Intent(RuntimeEnvironment.getApplication(), SPReTransferActivity.class);
        again.putExtra("agent", "T1001");
        again.putExtra("amt", "300");
        SPReTransferActivity retransfer = Robolectric.buildActivity(SPReTransferActivity.class, again).setup().get();
        // Pressing before a beneficiary is chosen shows select_benefnick.
        retransfer.findViewById(R.id.btn_retransfer).performClick();
        assertEquals(retransfer.getString(R.string.select_benefnick), dialogText(R.id.message_text));
        clickDialog(true);
        ((Spinner) retransfer.findViewById(R.id.select_paymentbenf)).setSelection(1);
        // Running the main looper lets the spinner's selection update the account text before it
        // is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("A/C Number : " + AppData.beneficiaries.get(0).getAcNumber(), text(retransfer, R.id.acno));
        double before = user.dmrbalance;
        retransfer.findViewById(R.id.btn_retransfer).performClick();
        clickDialog(true);
        waitUntil(() -> String.valueOf(dialogText(R.id.message_text)).contains("IMPS Transaction ID"));
        // The 300 re-sent costs 310 from the wallet: the amount plus a 10 charge.
        assertEquals(before - 310, user.dmrbalance, 0.001);
        SessionStore session = new SessionStore(RuntimeEnvironment.getApplication());
        // The session's stored DMR balance catches up with the backend's.
        waitUntil(() -> Double.parseDouble(session.getDmrUserBalance()) == user.dmrbalance);
    }
}
