/*
 * Two outcome callbacks per image URI and ImageView: success with the bitmap, or failure with no
 * reason given.
 */
package unnamed;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * Told when an image has been shown, or could not be loaded.
 */
public interface ImageListener {
    void onLoadingComplete(String imageUri, ImageView imageView, Bitmap bitmap);

    void onLoadingFailed(String imageUri, ImageView imageView);
}
