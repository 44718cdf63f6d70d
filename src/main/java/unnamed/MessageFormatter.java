/*
 * Maps a status code to a localized title: SUCCESS, PENDING and FAILED match in any letter case, a
 * null status gives an empty string, and any other code is returned unchanged.
 */
package unnamed;

import android.content.Context;

import com.brinoro.R;

/**
 * Turns a transaction status code into the title shown to the user.
 */
public class MessageFormatter {

    public static String format(Context context, String status) {
        if (status == null) {
            return "";
        }
        if (status.equalsIgnoreCase("SUCCESS")) {
            return context.getString(R.string.success);
        }
        if (status.equalsIgnoreCase("PENDING")) {
            return context.getString(R.string.pending);
        }
        if (status.equalsIgnoreCase("FAILED")) {
            return context.getString(R.string.failed);
        }
        return status;
    }
}
