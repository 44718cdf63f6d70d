package com.brinoro.recharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;

import com.brinoro.R;
import com.brinoro.activity.PrepaidActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.RechargeRoutes;
import stubs.State;
import unnamed.MessageDialog;
import unnamed.SessionStore;

@RunWith(RobolectricTestRunner.class)
public class PrepaidTest extends RechargeTestBase {
    State.User user;

    @Before
    public void setUp() {
        user = retailer(5000);
        RechargeRoutes.gateway.clear();
    }

    PrepaidActivity recharge(String number, String amount) {
        PrepaidActivity a = open(PrepaidActivity.class, "AT");
        type(a, R.id.input_prepaidnumber, number);
        type(a, R.id.input_amount, amount);
        a.findViewById(R.id.recharge).performClick();
        return a;
    }

    @Test
    public void rechargeTakesTheAmountAndShowsTheNewBalance() {
        double before = user.balance;
        PrepaidActivity a = recharge("9812345678", "49");
        MessageDialog d = confirmAndWait();
        assertTrue(message(d).contains("successful"));
        assertEquals(before - 49, user.balance, 0.001);
        assertEquals("₹ " + (before - 49), text(a, R.id.balance));
        assertEquals(before - 49, Double.parseDouble(new SessionStore(a).getUserBalance()), 0.001);
        State.Txn t = state.transactions(x -> x.user.equals(user.username)).get(state.transactions(x -> x.user.equals(user.username)).size() - 1);
        assertEquals("9812345678 AT 49.0 SUCCESS", t.number + " " + t.op + " " + t.amount + " " + t.status);
        assertEquals("", text(a, R.id.input_prepaidnumber));
    }

    @Test
    public void pendingFailedAndErrorEachShowTheirDialog() {
        RechargeRoutes.gateway.put("AT", "PENDING");
        recharge("9812345678", "10");
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.pending), title(confirmAndWait()));

        double before = user.balance;
        PrepaidActivity a = recharge("9812345678", String.valueOf((int) before + 1));
        MessageDialog failed = confirmAndWait();
        assertEquals("Insufficient balance", message(failed));
        assertEquals(before, user.balance, 0.001);
        assertEquals("₹ " + before, text(a, R.id.balance));

        RechargeRoutes.gateway.put("AT", "DOWN");
        recharge("9812345678", "10");
        MessageDialog error = confirmAndWait();
        assertEquals(a.getString(R.string.oops), title(error));
        assertEquals(unnamed.ApiConfig.genericErrorMessage, message(error));
    }

    @Test
    public void emptyAndShortNumbersAreRefused() {
        PrepaidActivity a = recharge("", "10");
        assertEquals(View.VISIBLE, a.findViewById(R.id.errorprepaidNumber).getVisibility());
        assertEquals(a.getString(R.string.err_msg_number), text(a, R.id.errorprepaidNumber));
        a = recharge("98123", "10");
        assertEquals(a.getString(R.string.err_v_msg_number), text(a, R.id.errorprepaidNumber));
        assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void contactButtonFillsTheCleanedNumber() {
        Application app = RuntimeEnvironment.getApplication();
        PrepaidActivity a = open(PrepaidActivity.class, "AT");
        a.findViewById(R.id.mdi_clipboard_account).performClick();
        assertEquals(a.getString(R.string.contact), ShadowToast.getTextOfLatestToast());
        assertEquals(Manifest.permission.READ_CONTACTS, shadowOf(a).getLastRequestedPermission().requestedPermissions[0]);

        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        a.findViewById(R.id.mdi_clipboard_account).performClick();
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        Uri contact = Uri.withAppendedPath(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, "7");
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(contact));
        assertEquals("9876543210", text(a, R.id.input_prepaidnumber));
    }

    /** The phone book: one contact whose number is written with country code, spaces and a dash. */
    public static class Contacts extends ContentProvider {
        public boolean onCreate() {
            return true;
        }

        public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            MatrixCursor cursor = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER});
            cursor.addRow(new Object[]{"+91 98765-43210"});
            return cursor;
        }

        public String getType(Uri uri) {
            return null;
        }

        public Uri insert(Uri uri, ContentValues v) {
            return null;
        }

        public int delete(Uri uri, String s, String[] a) {
            return 0;
        }

        public int update(Uri uri, ContentValues v, String s, String[] a) {
            return 0;
        }
    }
}
