package com.brinoro.activity;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.brinoro.R;
import com.google.android.material.textfield.TextInputLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import unnamed.AppData;

/**
 * The change-password form refuses an empty current password with its error text and sends nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class ChangePasswordActivityTest {

    @Test
    public void emptyOldPasswordIsRefused() {
        // The login leaves its notices here; the screen's marquee reads them.
        AppData.notices = new ArrayList<>();
        ChangePasswordActivity activity = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        EditText newField = activity.findViewById(R.id.input_new);
        newField.setText("secret2");
        ((EditText) activity.findViewById(R.id.input_conf)).setText("secret2");
        ((EditText) activity.findViewById(R.id.input_old)).setText("   ");

        activity.findViewById(R.id.recharge).performClick();

        TextInputLayout oldLayout = activity.findViewById(R.id.input_layout_old);
        assertEquals(activity.getString(R.string.err_msg_old), String.valueOf(oldLayout.getError()));
        // Nothing was sent: a sent request clears the fields.
        assertEquals("secret2", newField.getText().toString());
    }
}
