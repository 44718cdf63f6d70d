/*
 * Callbacks for the start, the failure with a FailReason, the completion with a bitmap, and the
 * cancellation of one image load, each given the URI and the view.
 */
package unnamed;

import android.graphics.Bitmap;
import android.view.View;

/**
 * Told of the stages of loading one image.
 */
public interface ImageLoadingListener {
    void onLoadingStarted(String imageUri, View view);

    void onLoadingFailed(String imageUri, View view, FailReason failReason);

    void onLoadingComplete(String imageUri, View view, Bitmap loadedImage);

    void onLoadingCancelled(String imageUri, View view);
}
