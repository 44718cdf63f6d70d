/*
 * Robolectric tests that walk the Eko money-transfer flow against the stubbed backend. A number is
 * looked up; an unknown one is registered and confirmed with the code the stub puts in its outbox;
 * a recipient is checked and added; a transfer is sent; and the transfer shows in history. Every
 * test starts from setUp and builds on lookUp, register and addRecipient, each of which calls the
 * one before. The screen field carries the recipients activity's controller from addRecipient to
 * the transfer test, which steps that lifecycle by hand.
 */
package com.brinoro.dmr;

import static com.brinoro.TestSupport.dialogText;
import static com.brinoro.TestSupport.type;
import static com.brinoro.TestSupport.waitForDialog;
import static com.brinoro.TestSupport.waitUntil;
import static com.brinoro.dmr.DmrTestSupport.clickDialog;
import static com.brinoro.dmr.DmrTestSupport.next;
import static com.brinoro.dmr.DmrTestSupport.tab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.EditText;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.brinoro.R;
import com.brinoro.ekodmr.eko.AddBeneMain;
import com.brinoro.ekodmr.eko.CreateCustomerActivity;
import com.brinoro.ekodmr.eko.MoneyActivity;
import com.brinoro.ekodmr.eko.OTCActivity;
import com.brinoro.ekodmr.eko.TransferActivity;
import com.google.android.material.textfield.TextInputLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stubs.Backend;
import stubs.State;
import unnamed.AddBeneficiaryFragment2;
import unnamed.AppData;
import unnamed.BankRegistry;
import unnamed.BeneficiaryListFragment2;
import unnamed.TransactionFragment;

/** Eko money transfer: customer lookup, registration with its code, recipients, transfer, history. */
@RunWith(RobolectricTestRunner.class)
public class EkoDmrTest {
    /**
     * Stub backend state, read for the code sent to a number and for the user's balances.
     */
    State state;
    State.User user;
    String mobile;

    @Before
    public void setUp() {
        state = Backend.shared().state();
        // These statics are cleared so that waits on them becoming non-null, and reads of the
        // limits, see this test's load and not data left by an earlier test.
        AppData.beneficiaries = null;
        BankRegistry.limits = null;
        user = DmrTestSupport.login("dealer");
        // A new number each test, so the first lookup always finds an unknown customer.
        mobile = DmrTestSupport.newMobile("97");
    }

    /** MoneyActivity looks the number up; returns the screen it opens. */
    Intent lookUp(String number) {
        MoneyActivity money = Robolectric.buildActivity(MoneyActivity.class).setup().get();
        // The header must start with "DMR" before the lookup is driven.
        assertTrue(((android.widget.TextView) money.findViewById(R.id.dmr)).getText().toString().startsWith("DMR"));
        type(money, R.id.customer_no, number);
        money.findViewById(R.id.validate).performClick();
        // The reply comes back asynchronously. peek polls without consuming the started intent, so
        // next() can still return it.
        waitUntil(() -> shadowOf(money).peekNextStartedActivity() != null);
        return next(money);
    }

    /** Registers the customer and enters the given code; returns the verification screen. */
    OTCActivity register(String code) {
        assertEquals(CreateCustomerActivity.class.getName(), lookUp(mobile).getComponent().getClassName());
        // This is built without the lookup's intent, yet the next line expects the number to be
        // filled in already.
        CreateCustomerActivity create = Robolectric.buildActivity(CreateCustomerActivity.class).setup().get();
        assertEquals(mobile, ((EditText) create.findViewById(R.id.input_customer_no)).getText().toString());
        type(create, R.id.input_first, "Kiran");
        create.findViewById(R.id.btn_reg_cust).performClick();
        waitUntil(() -> shadowOf(create).peekNextStartedActivity() != null);
        OTCActivity otc = Robolectric.buildActivity(OTCActivity.class, next(create)).setup().get();
        // null types the real code from the stub's outbox for this number; any other string is
        // typed as given.
        type(otc, R.id.input_otc, code == null ? state.outbox(mobile) : code);
        otc.findViewById(R.id.btn_otc).performClick();
        // Returns right after the click; callers wait for either the next screen or a dialog.
        return otc;
    }

    @Test
    public void unknownCustomerIsRegisteredAndVerifiedThenFound() {
        // The same lookup is started from the hosted service fragment, and must also lead to
        // registration.
        androidx.appcompat.app.AppCompatActivity tab = DmrTestSupport.host(new unnamed.ServiceFragment());
        type(tab, R.id.customer_no, mobile);
        assertTrue(tab.findViewById(R.id.validate).isShown());
        tab.findViewById(R.id.validate).performClick();
        waitUntil(() -> shadowOf(tab).peekNextStartedActivity() != null);
        assertEquals(CreateCustomerActivity.class.getName(), next(tab).getComponent().getClassName());

        OTCActivity otc = register(null);
        waitUntil(() -> shadowOf(otc).peekNextStartedActivity() != null);
        assertEquals(AddBeneMain.class.getName(), next(otc).getComponent().getClassName());
        // After verification, looking up the same number opens the recipients screen, so the
        // customer is now found.
        assertEquals(AddBeneMain.class.getName(), lookUp(mobile).getComponent().getClassName());
        // A new customer starts with 25000.00 remaining. The later checks for "25000" and "24500"
        // rely on this figure.
        assertEquals("25000.00", BankRegistry.limits.get(0).getRemaining());
    }

    @Test
    public void wrongCodeShowsTheServersMessage() {
        // Picks a code that surely differs from the real one: "000000", or "111111" when the real
        // code is "000000".
        OTCActivity otc = register("000000".equals(state.outbox(mobile)) ? "111111" : "000000");
        waitForDialog();
        assertEquals("Invalid verification code", dialogText(R.id.message_text));
        // The code field is still shown, so the user can retry on the same screen.
        assertTrue(otc.findViewById(R.id.input_otc).isShown());
    }

    /** The recipients screen that addRecipient leaves open. */
    ActivityController<AddBeneMain> screen;

    /** A customer just verified, with one recipient added on the Add tab after the one-rupee check. */
    AddBeneMain addRecipient() {
        OTCActivity otc = register(null);
        waitUntil(() -> shadowOf(otc).peekNextStartedActivity() != null);
        AddBeneMain main = Robolectric.buildActivity(AddBeneMain.class, next(otc)).setup().get();
        // The bank picker and the Add tab need the bank list, the recipient list and the tab, so
        // all three must load first.
        waitUntil(() -> BankRegistry.banks != null && AppData.beneficiaries != null && tab(main, AddBeneficiaryFragment2.class) != null);
        assertTrue(((android.widget.TextView) main.findViewById(R.id.ekolimit)).getText().toString().contains("25000"));
        android.view.View add = tab(main, AddBeneficiaryFragment2.class).getView();
        assertEquals(mobile, ((EditText) add.findViewById(R.id.input_username)).getText().toString());
        ((EditText) add.findViewById(R.id.input_number)).setText("123456789012");
        add.findViewById(R.id.mdi_ifsc).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        ListView banks = picker.findViewById(R.id.banklist);
        // The first bank in the stub's list fills the IFSC checked below.
        shadowOf(banks).performItemClick(0);
        picker.dismiss();
        assertEquals("SBIN0000001", ((EditText) add.findViewById(R.id.input_ifsc)).getText().toString());
        ((EditText) add.findViewById(R.id.input_mobile)).setText("9123456780");
        ((EditText) add.findViewById(R.id.input_name)).setText("x");

        // The one-rupee check is charged to the main balance, which must drop by 3.
        double before = user.balance;
        add.findViewById(R.id.btn_validate).performClick();
        // Confirms the check prompt. The click at the end of this block closes the result dialog.
        clickDialog(true);
        // The name the check returns replaces the placeholder "x".
        waitUntil(() -> String.valueOf(dialogText(R.id.message_text)).contains("Ravi Kumar"));
        assertEquals("Ravi Kumar", ((EditText) add.findViewById(R.id.input_name)).getText().toString());
        assertEquals(before - 3, user.balance, 0.001);
        clickDialog(true);

        add.findViewById(R.id.btn_addbenef).performClick();
        waitUntil(() -> String.valueOf(dialogText(R.id.message_text)).contains("added"));
        clickDialog(true);
        // Adding a recipient relaunches AddBeneMain. Its controller is kept in screen for the
        // transfer test.
        Intent reopened = next(main);
        assertEquals(AddBeneMain.class.getName(), reopened.getComponent().getClassName());
        screen = Robolectric.buildActivity(AddBeneMain.class, reopened).setup();
        AddBeneMain again = screen.get();
        // Waits for the one recipient and for page 1, the list tab, to be selected.
        waitUntil(() -> AppData.beneficiaries.size() == 1 && again.viewPager.getCurrentItem() == 1);
        return again;
    }

    @Test
    public void recipientIsCheckedAddedListedSearchedAndOpensTransfer() {
        AddBeneMain main = addRecipient();
        waitUntil(() -> tab(main, BeneficiaryListFragment2.class) != null && tab(main, BeneficiaryListFragment2.class).getView() != null
                && tab(main, BeneficiaryListFragment2.class).getView().findViewById(R.id.activity_listview) != null);
        android.view.View list = tab(main, BeneficiaryListFragment2.class).getView();
        RecyclerView recycler = list.findViewById(R.id.activity_listview);
        assertEquals(1, recycler.getAdapter().getItemCount());
        ((EditText) list.findViewById(R.id.searchtext)).setText("nobody");
        assertEquals(0, recycler.getAdapter().getItemCount());
        ((EditText) list.findViewById(R.id.searchtext)).setText("ravi");
        assertEquals(1, recycler.getAdapter().getItemCount());
        // A RecyclerView creates no view holders until it is measured and laid out. Without this,
        // findViewHolderForAdapterPosition returns null.
        recycler.measure(0, 0);
        recycler.layout(0, 0, 600, 800);
        recycler.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent transfer = next(main);
        assertEquals(TransferActivity.class.getName(), transfer.getComponent().getClassName());
        // The transfer screen receives the IFSC of the bank picked on the Add tab.
        assertEquals("SBIN0000001", transfer.getStringExtra("ifsc"));
    }

    @Test
    public void transferWithLocationIsSentAndShownInHistory() {
        AddBeneMain main = addRecipient();
        Context app = RuntimeEnvironment.getApplication();
        // Location permissions, an enabled GPS provider and a last-known fix give the transfer
        // screen a location to send.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setLocationEnabled(true);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(12.97);
        here.setLongitude(77.59);
        here.setAccuracy(10f);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);

        Intent intent = new Intent(app, TransferActivity.class);
        // The extras are built by hand from the stored recipient, standing in for the tap on the
        // list.
        intent.putExtra("id", AppData.beneficiaries.get(0).getBeneCode());
        intent.putExtra("bank", AppData.beneficiaries.get(0).getBankName());
        intent.putExtra("acname", "Ravi Kumar");
        intent.putExtra("acno", "123456789012");
        intent.putExtra("ifsc", "SBIN0000001");
        intent.putExtra("is_imps_scheduled", "1");
        // The recipients screen is paused and stopped, as it would be when covered by the transfer
        // screen. It is restarted further down.
        screen.pause().stop();
        TransferActivity transfer = Robolectric.buildActivity(TransferActivity.class, intent).setup().get();
        type(transfer, R.id.input_proof, "ABCDE1234F");
        type(transfer, R.id.input_pincode, "560001");
        transfer.findViewById(R.id.btn_transfer).performClick();
        TextInputLayout amountLayout = transfer.findViewById(R.id.input_layout_amount);
        // A transfer without an amount only sets err_amt on the amount field.
        assertEquals(transfer.getString(R.string.err_amt), String.valueOf(amountLayout.getError()));

        double before = user.dmrbalance;
        type(transfer, R.id.input_amt, "500");
        transfer.findViewById(R.id.btn_transfer).performClick();
        clickDialog(true);
        waitUntil(() -> String.valueOf(dialogText(R.id.message_text)).contains("UTR"));
        // A transfer of 500 takes 510 from the DMR balance, so a charge of 10 is added.
        assertEquals(before - 510, user.dmrbalance, 0.001);
        // The stopped recipients screen still updates its limit text, 25000 - 500 = 24500.
        waitUntil(() -> ((android.widget.TextView) main.findViewById(R.id.ekolimit)).getText().toString().contains("24500"));

        // Back to the recipients screen, then its Transactions tab.
        transfer.onBackPressed();
        screen.restart().start().resume();
        // Page 2 is the Transactions tab.
        main.viewPager.setCurrentItem(2);
        ListView history = tab(main, TransactionFragment.class).getView().findViewById(R.id.activity_listview);
        // History loads asynchronously; this waits until its single row arrives.
        waitUntil(() -> history.getCount() == 1);
        assertTrue(String.valueOf(history.getItemAtPosition(0)).contains("500.00"));
    }
}
