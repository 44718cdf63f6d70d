/*
 * Stores cache entries as files named by fileNameGenerator in cacheDir, or in reserveCacheDir when
 * cacheDir cannot be created. Both write paths stream into "<target>.tmp" and rename it over the
 * target, so a target file appears only after a complete write, and a failed write deletes its
 * temp file. Subclasses supply the rest of BitmapCache.
 */
package unnamed;

import android.graphics.Bitmap;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Base file store. Provides common code for file stores that use the Android file system.
 */
public abstract class FileStoreBase implements BitmapCache {

    public static final Bitmap.CompressFormat DEFAULT_COMPRESS_FORMAT = Bitmap.CompressFormat.PNG;

    public final File cacheDir;
    /**
     * May be null; it is used only when cacheDir is missing and mkdirs fails.
     */
    public final File reserveCacheDir;

    public final FileNameGenerator fileNameGenerator;

    /**
     * Used both as the BufferedOutputStream size and as the copy chunk: 32 * 1024 = 32768 bytes.
     */
    public int bufferSize = 32 * 1024; // 32 Kb

    public Bitmap.CompressFormat compressFormat = DEFAULT_COMPRESS_FORMAT;
    /**
     * 100 is the top of Bitmap.compress's 0–100 range; PNG, the default format, ignores the
     * quality value.
     */
    public int compressQuality = 100;

    public FileStoreBase(File cacheDir, File reserveCacheDir, FileNameGenerator fileNameGenerator) {
        if (cacheDir == null) {
            throw new IllegalArgumentException("cacheDir argument must be not null");
        }
        if (fileNameGenerator == null) {
            throw new IllegalArgumentException("fileNameGenerator argument must be not null");
        }

        this.cacheDir = cacheDir;
        this.reserveCacheDir = reserveCacheDir;
        this.fileNameGenerator = fileNameGenerator;
    }

    @Override
    public File getFile(String key) {
        return resolveFile(key);
    }

    @Override
    public boolean save(String resourceIdentifier, InputStream inputStream, StreamUtils.ProgressListener listener) throws IOException {
        File targetFile = resolveFile(resourceIdentifier);
        File tempFile = new File(targetFile.getAbsolutePath() + ".tmp");
        boolean saved = false;

        try {
            OutputStream os = new BufferedOutputStream(new FileOutputStream(tempFile), bufferSize);
            try {
                saved = StreamUtils.copy(inputStream, os, listener, bufferSize);
            } finally {
                StreamUtils.closeQuietly(os);
            }
        } finally {
            // A failed rename counts as a failed save, so the temp file is removed and false is
            // returned.
            if (saved && !tempFile.renameTo(targetFile)) {
                saved = false;
            }
            if (!saved) {
                tempFile.delete();
            }
        }

        return saved;
    }

    @Override
    public boolean saveBitmap(String imageUri, Bitmap bitmap) throws FileNotFoundException {
        File imageFile = resolveFile(imageUri);
        File tempFile = new File(imageFile.getAbsolutePath() + ".tmp");
        // A FileNotFoundException here is thrown before any cleanup is needed, since no temp file
        // exists yet.
        OutputStream os = new BufferedOutputStream(new FileOutputStream(tempFile), bufferSize);

        boolean savedSuccessfully;
        try {
            savedSuccessfully = bitmap.compress(compressFormat, compressQuality, os);
        } catch (Throwable e) {
            StreamUtils.closeQuietly(os);
            tempFile.delete();
            throw e;
        }
        StreamUtils.closeQuietly(os);

        if (savedSuccessfully && !tempFile.renameTo(imageFile)) {
            savedSuccessfully = false;
        }

        if (!savedSuccessfully) {
            tempFile.delete();
        }

        // The bitmap is recycled whether or not the save succeeded, so callers must not draw it
        // afterwards.
        bitmap.recycle();
        return savedSuccessfully;
    }

    @Override
    public void clear() {
        // Deletes only the top-level files of cacheDir; reserveCacheDir is untouched, and a
        // missing directory gives null.
        File[] files = cacheDir.listFiles();
        if (files != null) {
            for (File f : files) f.delete();
        }
    }

    /**
     * Returns file object (not null) for incoming image URI. File object can reference to non-existing file.
     *
     * @param resourceIdentifier resource identifier
     * @return {@link File} object
     */
    public File resolveFile(String resourceIdentifier) {
        final String imageFileName = fileNameGenerator.generate(resourceIdentifier);
        File dir = cacheDir;
        // Checked on every call; if both directories fail, the file still points into cacheDir.
        if (!cacheDir.exists() && !cacheDir.mkdirs()) {
            if (reserveCacheDir != null && (reserveCacheDir.exists() || reserveCacheDir.mkdirs())) {
                dir = reserveCacheDir;
            }
        }
        return new File(dir, imageFileName);
    }
}
