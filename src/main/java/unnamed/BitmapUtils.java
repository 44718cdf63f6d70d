/*
 * Helpers that the cropper chains together. rectFromPoints turns the crop corner points into a
 * clipped rectangle, narrowed to a fixed aspect ratio when asked. sampleSize picks a power-of-two
 * reduction. decode reads through the content resolver. cut applies rotation and flips while
 * copying the rectangle out. Results come back as BitmapSampled, holding the factor by which they
 * are smaller than the source. resizeBitmap recycles the bitmap passed in whenever it returns a
 * new one. Callers must then use only the returned bitmap.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.net.Uri;

import com.brinoro.cropper.CropImageView;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Bitmap work of the image cropper: sampled decoding, cutting the crop rectangle out of an image,
 * resizing and writing the result.
 */
public final class BitmapUtils {

    /**
     * No instances are made: every member is static.
     */
    private BitmapUtils() {
    }

    /** Decodes the image at the Uri, sampled down by a power of two until it fits reqWidth x reqHeight. */
    public static BitmapSampled decodeSampledBitmap(Context context, Uri uri, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the image size. With inJustDecodeBounds, decodeStream fills
        // outWidth and outHeight and returns no bitmap.
        options.inJustDecodeBounds = true;
        decode(context, uri, options);
        options.inSampleSize = sampleSize(options.outWidth, options.outHeight, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        // The Uri is opened again because decode closed the first stream.
        Bitmap bitmap = decode(context, uri, options);
        // An image that cannot be decoded becomes an exception, never a null result.
        if (bitmap == null) {
            throw new RuntimeException("Failed to decode image: " + uri);
        }
        return new BitmapSampled(bitmap, options.inSampleSize);
    }

    /**
     * Cuts the rectangle spanned by the points (original image coordinates) out of the image at the
     * Uri, decoding it only as large as reqWidth x reqHeight needs (0 = full size).
     */
    public static BitmapSampled cropBitmapFromUri(Context context, Uri uri, float[] points, int degreesRotated,
                                                  int orgWidth, int orgHeight, boolean fixAspectRatio,
                                                  int aspectRatioX, int aspectRatioY, int reqWidth, int reqHeight,
                                                  boolean flipHorizontally, boolean flipVertically) {
        // In the original image's full-resolution pixels.
        Rect rect = rectFromPoints(points, orgWidth, orgHeight, fixAspectRatio, aspectRatioX, aspectRatioY);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With a request size of 0, the target is the rectangle itself, so the loop never doubles
        // and the image decodes at full size. The factor comes from the crop's size, not the whole
        // image's.
        options.inSampleSize = sampleSize(rect.width(), rect.height(),
                reqWidth > 0 ? reqWidth : rect.width(), reqHeight > 0 ? reqHeight : rect.height());
        Bitmap full = decode(context, uri, options);
        if (full == null) {
            throw new RuntimeException("Failed to decode image: " + uri);
        }
        int sample = options.inSampleSize;
        // Maps the rectangle into decoded-bitmap pixels. Integer division rounds down, so left 101
        // with sample 2 becomes 50.
        Rect scaled = new Rect(rect.left / sample, rect.top / sample, rect.right / sample, rect.bottom / sample);
        Bitmap cropped = cut(full, scaled, degreesRotated, flipHorizontally, flipVertically);
        // createBitmap may hand back the source object itself, so full is recycled only when
        // cropped is a separate bitmap.
        if (cropped != full) {
            full.recycle();
        }
        return new BitmapSampled(cropped, sample);
    }

    /** Cuts the rectangle spanned by the points out of a bitmap already in memory. */
    public static BitmapSampled cropBitmapObject(Bitmap bitmap, float[] points, int degreesRotated,
                                                 boolean fixAspectRatio, int aspectRatioX, int aspectRatioY,
                                                 boolean flipHorizontally, boolean flipVertically) {
        Rect rect = rectFromPoints(points, bitmap.getWidth(), bitmap.getHeight(), fixAspectRatio, aspectRatioX,
                aspectRatioY);
        // Cut at the bitmap's own resolution, so the factor is 1. The caller's bitmap is not
        // recycled here.
        return new BitmapSampled(cut(bitmap, rect, degreesRotated, flipHorizontally, flipVertically), 1);
    }

    /** With RESIZE_INSIDE, scales the bitmap down (keeping its shape) to fit reqWidth x reqHeight. */
    public static Bitmap resizeBitmap(Bitmap bitmap, int reqWidth, int reqHeight,
                                      CropImageView.RequestSizeOptions options) {
        // With any other option, a zero size, or an image that already fits, the same object comes
        // back untouched.
        if (bitmap != null && reqWidth > 0 && reqHeight > 0 && options == CropImageView.RequestSizeOptions.RESIZE_INSIDE
                && (bitmap.getWidth() > reqWidth || bitmap.getHeight() > reqHeight)) {
            // The larger ratio wins so that both sides fit. For example, 3000x2000 into 1000x1000
            // gives scale 3 and an output of 1000x666.
            float scale = Math.max(bitmap.getWidth() / (float) reqWidth, bitmap.getHeight() / (float) reqHeight);
            // Each side is kept at 1 pixel or more, so a very thin image still yields a bitmap.
            Bitmap resized = Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() / scale)),
                    Math.max(1, (int) (bitmap.getHeight() / scale)), true);
            if (resized != bitmap) {
                bitmap.recycle();
            }
            return resized;
        }
        return bitmap;
    }

    public static void writeBitmapToUri(Context context, Bitmap bitmap, Uri uri, Bitmap.CompressFormat format,
                                        int quality) throws FileNotFoundException {
        // The stream is closed in finally even if compress throws. A failure while closing is
        // swallowed by close.
        OutputStream out = context.getContentResolver().openOutputStream(uri);
        try {
            bitmap.compress(format, quality, out);
        } finally {
            close(out);
        }
    }

    private static Bitmap decode(Context context, Uri uri, BitmapFactory.Options options) {
        InputStream in = null;
        try {
            in = context.getContentResolver().openInputStream(uri);
            return BitmapFactory.decodeStream(in, null, options);
        } catch (FileNotFoundException e) {
            throw new RuntimeException("Failed to open image: " + uri, e);
        } finally {
            close(in);
        }
    }

    private static int sampleSize(int width, int height, int reqWidth, int reqHeight) {
        int sample = 1;
        // Keeps doubling while the next halving still covers both requested sides. For example,
        // 4000x3000 with request 1000x1000: 2 passes (2000x1500), but at 4 the height 750 is too
        // small, so the result is 2.
        while (width / (sample * 2) >= reqWidth && height / (sample * 2) >= reqHeight) {
            sample *= 2;
        }
        return sample;
    }

    /** The bounding rectangle of the points inside the image, narrowed to the aspect ratio if it is fixed. */
    private static Rect rectFromPoints(float[] points, int width, int height, boolean fixAspectRatio,
                                       int aspectRatioX, int aspectRatioY) {
        // points is a flat array of x,y pairs. min starts at MAX_VALUE and max at 0, so the first
        // pair sets all four edges.
        float left = Float.MAX_VALUE, top = Float.MAX_VALUE, right = 0, bottom = 0;
        for (int i = 0; i < points.length; i += 2) {
            left = Math.min(left, points[i]);
            right = Math.max(right, points[i]);
            top = Math.min(top, points[i + 1]);
            bottom = Math.max(bottom, points[i + 1]);
        }
        // Rounded and clamped to the image, so a point at x = -3.2 gives a left edge of 0.
        Rect rect = new Rect(Math.max(0, Math.round(left)), Math.max(0, Math.round(top)),
                Math.min(width, Math.round(right)), Math.min(height, Math.round(bottom)));
        if (fixAspectRatio && aspectRatioX > 0 && aspectRatioY > 0) {
            // Trims the longer side equally from both ends. For example, 400x200 at 1:1: 400 >
            // 200, so the inset is (400-200)/2 = 100 per side, leaving 200x200.
            if (rect.width() * aspectRatioY > rect.height() * aspectRatioX) {
                rect.inset((rect.width() - rect.height() * aspectRatioX / aspectRatioY) / 2, 0);
            } else {
                rect.inset(0, (rect.height() - rect.width() * aspectRatioY / aspectRatioX) / 2);
            }
        }
        return rect;
    }

    private static Bitmap cut(Bitmap source, Rect rect, int degreesRotated, boolean flipHorizontally,
                              boolean flipVertically) {
        // Clips to the source, because scaling and rounding can push the rectangle past its edge
        // and createBitmap rejects that.
        rect.intersect(0, 0, source.getWidth(), source.getHeight());
        Matrix matrix = new Matrix();
        // Rotation comes first, then the flips, so the flips act on the already rotated axes.
        matrix.postRotate(degreesRotated);
        matrix.postScale(flipHorizontally ? -1 : 1, flipVertically ? -1 : 1);
        // Math.max(1, ...) keeps an empty rectangle from asking for a zero-sized bitmap. filter
        // true smooths rotated output.
        return Bitmap.createBitmap(source, rect.left, rect.top, Math.max(1, rect.width()),
                Math.max(1, rect.height()), matrix, true);
    }

    /**
     * Close errors are ignored so they do not replace the method's result or its original
     * exception.
     */
    private static void close(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * A bitmap and the power-of-two factor by which it is smaller than its source, where 1 means
     * full size.
     */
    public static final class BitmapSampled {
        public final Bitmap bitmap;
        public final int sampleSize;

        public BitmapSampled(Bitmap bitmap, int sampleSize) {
            this.bitmap = bitmap;
            this.sampleSize = sampleSize;
        }
    }
}
