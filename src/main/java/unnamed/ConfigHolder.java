/*
 * One eagerly created instance serves the whole process. init sizes the memory cache from a
 * ConfigLoader, and cache() builds a default cache if init never ran. displayImage tags the view
 * with its URL and first tries the cache. Otherwise it downloads on a three-thread pool, caches
 * the result on that worker, and posts back to the main thread. There the tag is checked again
 * before the image or the fail image is set. Listener callbacks always run on the main thread. The
 * cache reference is shared between threads and is reached only through synchronized methods.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The image loader: downloads an image off the main thread, decodes it, keeps it in a memory cache
 * and shows it in its ImageView on the main thread.
 */
public final class ConfigHolder {

    private static final ConfigHolder instance = new ConfigHolder();

    /**
     * At most three downloads run at once, and further ones wait in the queue.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(3);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Counted in bytes, because sizeOf charges each bitmap its byte count.
     */
    private LruCache<String, Bitmap> memoryCache;
    private boolean initialized;

    public static ConfigHolder getInstance() {
        return instance;
    }

    public synchronized boolean isInitialized() {
        return initialized;
    }

    public synchronized void init(ConfigLoader config) {
        // Replaces any earlier cache and drops its entries.
        memoryCache = newCache(config.memoryCacheSize);
        initialized = true;
    }

    private static LruCache<String, Bitmap> newCache(int size) {
        return new LruCache<String, Bitmap>(size) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount();
            }
        };
    }

    private synchronized LruCache<String, Bitmap> cache() {
        if (memoryCache == null) {
            // Used when init has not run yet: an eighth of the maximum heap, so a 256 MB heap
            // gives 32 MB.
            memoryCache = newCache((int) (Runtime.getRuntime().maxMemory() / 8));
        }
        return memoryCache;
    }

    /**
     * Shows the cached bitmap at once, else the loading image while the download runs. The view
     * remembers its latest URL, so a reused view never gets an older image.
     */
    public void displayImage(final String imageUri, final ImageView imageView, final ImageOptions options, final ImageListener listener) {
        // Set before any early return, so a download still pending for this view's earlier URL
        // sees a mismatch and is dropped.
        imageView.setTag(imageUri);
        // A null or blank URL shows the empty image, with no listener call.
        if (imageUri == null || imageUri.trim().length() == 0) {
            setImage(imageView, options.getEmptyImageRes());
            return;
        }
        // With memory caching off, every call downloads and the result is never stored.
        Bitmap cached = options.isCacheInMemory() ? cache().get(imageUri) : null;
        if (cached != null) {
            show(imageUri, imageView, options, listener, cached, false);
            return;
        }
        // setImage skips resource 0, so without a loading image the view keeps what it showed.
        setImage(imageView, options.getLoadingImageRes());
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = download(imageUri, options);
                if (bitmap != null && options.isCacheInMemory()) {
                    // Stored even if the view has moved on, so a later request for this URL is
                    // served from the cache.
                    cache().put(imageUri, bitmap);
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Compared on imageUri, since the view's tag may now be null or a newer
                        // URL.
                        if (!imageUri.equals(imageView.getTag())) {
                            return;
                        }
                        if (bitmap == null) {
                            setImage(imageView, options.getFailImageRes());
                            if (listener != null) {
                                listener.onLoadingFailed(imageUri, imageView);
                            }
                        } else {
                            show(imageUri, imageView, options, listener, bitmap, true);
                        }
                    }
                });
            }
        });
    }

    private void show(String imageUri, ImageView imageView, ImageOptions options, ImageListener listener, Bitmap bitmap, boolean fromNetwork) {
        if (options.getDisplayer() != null) {
            options.getDisplayer().display(bitmap, imageView, fromNetwork);
        } else {
            imageView.setImageBitmap(bitmap);
        }
        if (listener != null) {
            listener.onLoadingComplete(imageUri, imageView, bitmap);
        }
    }

    private static void setImage(ImageView imageView, int res) {
        if (res != 0) {
            imageView.setImageResource(res);
        }
    }

    private static Bitmap download(String imageUri, ImageOptions options) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(imageUri).openConnection();
            // 20-second connect and read timeouts. Any status other than 200 gives null, which
            // shows as the fail image.
            connection.setConnectTimeout(20000);
            connection.setReadTimeout(20000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = connection.getInputStream();
            try {
                BitmapFactory.Options decoding = new BitmapFactory.Options();
                // Only the preferred pixel format is taken from the caller's options, so the image
                // decodes at full size.
                decoding.inPreferredConfig = options.getDecodingOptions().inPreferredConfig;
                // Data that cannot be decoded gives null and is treated as a failed load.
                return BitmapFactory.decodeStream(in, null, decoding);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            // Every exception is recorded and turned into null, so the worker never throws.
            ErrorLogger.getInstance().recordException(e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    public void clearMemoryCache() {
        // Empties only the memory cache. Views keep the bitmaps they already show.
        cache().evictAll();
    }
}
