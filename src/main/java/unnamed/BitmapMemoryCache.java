/*
 * In-memory image store: put, get and remove by key, plus listing keys and clearing.
 */
package unnamed;

import android.graphics.Bitmap;

import java.util.Collection;

/**
 * Keeps images in memory by key.
 */
public interface BitmapMemoryCache {
    boolean put(String key, Bitmap value);

    Bitmap get(String key);

    Bitmap remove(String key);

    Collection<String> keys();

    void clear();
}
