/*
 * Keeps one shared network checker and one shared InputValidator as static fields. isConnected
 * asks the system connectivity service for the active network.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network check before each server call, and the date validator of the report screens.
 */
public final class ConnectivityHelper {

    public static final ConnectivityHelper networkChecker = new ConnectivityHelper();
    public static final InputValidator validator = new InputValidator();

    public boolean isConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // With no active network the info is null, so the result is false rather than an
        // exception.
        return info != null && info.isConnected();
    }
}
