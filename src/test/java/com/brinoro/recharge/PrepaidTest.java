package com.brinoro.recharge;

import static com.brinoro.TestSupport.dialogText;
import static com.brinoro.TestSupport.text;
import static com.brinoro.TestSupport.type;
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
import unnamed.SessionStore;

@RunWith(RobolectricTestRunner.class)
public class PrepaidTest extends RechargeTestBase {
    @Before
    public void setUp() {
        retailer(5000);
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
        PrepaidActivity a = open(PrepaidActivity.class, "AT");
        pays(a, R.id.input_prepaidnumber, "9812345678", "AT", "49");
        assertEquals(user.balance, Double.parseDouble(new SessionStore(a).getUserBalance()), 0.001);
        assertEquals("", text(a, R.id.input_prepaidnumber));
    }

    @Test
    public void pendingFailedAndErrorEachShowTheirDialog() {
        RechargeRoutes.gateway.put("AT", "PENDING");
        recharge("9812345678", "10");
        confirmAndWait();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.pending), dialogText(R.id.message_title));

        double before = user.balance;
        PrepaidActivity a = recharge("9812345678", String.valueOf((int) before + 1));
        confirmAndWait();
        assertEquals("Insufficient balance", dialogText(R.id.message_text));
        assertEquals(before, user.balance, 0.001);
        assertEquals("₹ " + before, text(a, R.id.balance));

        RechargeRoutes.gateway.put("AT", "DOWN");
        recharge("9812345678", "10");
        confirmAndWait();
        assertEquals(a.getString(R.string.oops), dialogText(R.id.message_title));
        assertEquals(unnamed.ApiConfig.genericErrorMessage, dialogText(R.id.message_text));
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
