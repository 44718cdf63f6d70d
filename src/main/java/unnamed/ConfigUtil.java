/*
 * Builds a content URI whose scheme is "content" and whose authority is the package name, with no
 * path or query.
 */
package unnamed;

import android.net.Uri;

public final class ConfigUtil {

    /** The content URI under which the flags of a package are stored. */
    public static Uri contentUri(String packageName) {
        return new Uri.Builder().scheme("content").authority(packageName).build();
    }
}
