/*
 * Static entry points that show a remote image in an ImageView through the ConfigHolder singleton.
 * Both entry points pass the same defaultOptions, which is built once in the static block.
 */
package unnamed;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.brinoro.R;

public class ImageLoader {

    public static final ImageOptions.Builder defaultOptionsBuilder;
    public static final ImageOptions defaultOptions;

    static {
        // The defaults are power-of-two sampling, a rounded displayer, a transparent image while
        // loading and for empty or failed loads, memory and disk caching, and ARGB_8888 decoding.
        ImageOptions.Builder builder = new ImageOptions.Builder();
        builder.setImageScaleType(SampleSizeMode.IN_SAMPLE_POWER_OF_2);
        builder.setDisplayer(new RoundedDisplayer(300, true, false, false));
        builder.setLoadingImageRes(R.drawable.ic_transparent);
        builder.setEmptyImageRes(R.drawable.ic_transparent);
        builder.setFailImageRes(R.drawable.ic_transparent);
        builder.setCacheInMemory(true);
        builder.setCacheOnDisk(true);
        builder.setBitmapConfig(Bitmap.Config.ARGB_8888);
        defaultOptionsBuilder = builder;
        defaultOptions = defaultOptionsBuilder.build();
        // The shared builder is switched to a fade displayer; the options built here are not kept.
        ImageOptions.Builder fadeBuilder = defaultOptionsBuilder;
        fadeBuilder.setDisplayer(new FadeDisplayer(500));
        fadeBuilder.build();
    }

    public static void displayImage(ImageView imageView, String imageUrl, ImageListener vnImageListener) {
        ConfigHolder configHolder = ConfigHolder.getInstance();
        try {
            configHolder.displayImage(imageUrl, imageView, defaultOptions, vnImageListener);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            configHolder.clearMemoryCache();
        }
    }

    public static void displayImageFresh(ImageView imageView, String imageUrl, ImageListener vnImageListener) {
        ConfigHolder configHolder = ConfigHolder.getInstance();
        try {
            // Clearing the whole memory cache first means this image cannot be served from memory.
            // It also evicts every other bitmap cached in memory.
            configHolder.clearMemoryCache();
            configHolder.displayImage(imageUrl, imageView, defaultOptions, vnImageListener);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            configHolder.clearMemoryCache();
        }
    }
}
