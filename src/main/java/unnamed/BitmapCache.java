/*
 * File-backed image store keyed by string. It can give a key's file, write a stream or bitmap
 * under a key, or wipe everything.
 */
package unnamed;

import android.graphics.Bitmap;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Keeps images as files, one per key.
 */
public interface BitmapCache {
    File getFile(String key);

    boolean save(String key, InputStream inputStream, StreamUtils.ProgressListener listener) throws IOException;

    boolean saveBitmap(String key, Bitmap bitmap) throws IOException;

    void clear();
}
