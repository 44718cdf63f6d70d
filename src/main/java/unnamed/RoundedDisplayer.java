/*
 * Puts a bitmap into an ImageView as a rounded drawable and can fade it in. The corner radius is
 * clamped to half the shorter side. The fade uses the network flag for downloaded images and the
 * memory flag for everything else.
 */
package unnamed;

import android.graphics.Bitmap;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

/**
 * Shows the image with rounded corners (a radius of at least half the side gives a circle), fading
 * it in as the flags say for a download or a memory-cache hit (there is no disk cache, so
 * fadeFromDisk has no case to apply to).
 */
public final class RoundedDisplayer implements ImageDisplayer {

    private final int cornerRadius;
    private final boolean fadeFromNetwork;
    private final boolean fadeFromMemory;

    public RoundedDisplayer(int cornerRadius, boolean fadeFromNetwork, boolean fadeFromDisk, boolean fadeFromMemory) {
        this.cornerRadius = cornerRadius;
        this.fadeFromNetwork = fadeFromNetwork;
        this.fadeFromMemory = fadeFromMemory;
    }

    @Override
    public void display(Bitmap bitmap, ImageView imageView, boolean fromNetwork) {
        RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(imageView.getResources(), bitmap);
        // Clamps the radius to half the shorter side; a 200x100 bitmap with cornerRadius 80 gets
        // min(80, 50) = 50.
        drawable.setCornerRadius(Math.min(cornerRadius, Math.min(bitmap.getWidth(), bitmap.getHeight()) / 2f));
        imageView.setImageDrawable(drawable);
        // fromNetwork chooses which flag applies; any image not from the network uses
        // fadeFromMemory.
        if (fromNetwork ? fadeFromNetwork : fadeFromMemory) {
            AlphaAnimation fade = new AlphaAnimation(0f, 1f);
            // Fades from fully transparent to opaque over 300 ms.
            fade.setDuration(300);
            imageView.startAnimation(fade);
        }
    }
}
