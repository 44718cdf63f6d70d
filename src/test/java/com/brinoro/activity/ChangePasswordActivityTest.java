package com.brinoro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.brinoro.R;
import com.brinoro.TestSupport;
import com.google.android.material.textfield.TextInputLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The change-password form refuses an empty current password with its error text and sends nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class ChangePasswordActivityTest {

    @Test
    public void emptyOldPasswordIsRefused() {
        assertEquals("SUCCESS", TestSupport.login("retailer", "pass1234"));
        ChangePasswordActivity activity = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        // The marquee shows the notices the login brought.
        assertTrue(activity.marqueeText.getText().toString().contains("Welcome to the retailer app"));
        EditText newField = activity.findViewById(R.id.input_new);
        newField.setText("secret2");
        ((EditText) activity.findViewById(R.id.input_conf)).setText("secret2");
        ((EditText) activity.findViewById(R.id.input_old)).setText("   ");

        activity.findViewById(R.id.recharge).performClick();

        TextInputLayout oldLayout = activity.findViewById(R.id.input_layout_old);
        assertEquals(activity.getString(R.string.err_msg_old), String.valueOf(oldLayout.getError()));
        // Nothing was sent: sending clears the fields.
        assertEquals("secret2", newField.getText().toString());
    }
}
