/*
 * Image displayer that shows the bitmap at once and fades the view from fully transparent to
 * opaque over the given milliseconds.
 */
package unnamed;

import android.graphics.Bitmap;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

/**
 * Shows the image, fading it in over the given milliseconds.
 */
public final class FadeDisplayer implements ImageDisplayer {

    private final int durationMillis;

    public FadeDisplayer(int durationMillis) {
        this.durationMillis = durationMillis;
    }

    @Override
    public void display(Bitmap bitmap, ImageView imageView, boolean fromNetwork) {
        // The bitmap is set first, so the animation fades in the new image. The fromNetwork flag
        // is ignored, so even images that are already in place fade in.
        imageView.setImageBitmap(bitmap);
        AlphaAnimation fade = new AlphaAnimation(0f, 1f);
        fade.setDuration(durationMillis);
        imageView.startAnimation(fade);
    }
}
