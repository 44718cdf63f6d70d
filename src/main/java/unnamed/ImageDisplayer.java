/*
 * Single callback that hands over the decoded bitmap and its target view for display.
 */
package unnamed;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * Puts a loaded bitmap into its ImageView; fromNetwork tells a fresh download from a cache hit.
 */
public interface ImageDisplayer {
    void display(Bitmap bitmap, ImageView imageView, boolean fromNetwork);
}
