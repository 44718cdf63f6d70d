/*
 * Crops an image off the UI thread, from either an in-memory bitmap or a content URI, then resizes
 * it and either returns the bitmap or writes it to an output URI. The constructor used picks the
 * source: the bitmap one leaves sourceUri null and reqWidth/reqHeight at zero, and the URI one
 * leaves bitmap null. doInBackground packs the outcome into a CropResult holding a bitmap, a URI
 * or an exception. onPostExecute then hands that result to the view on the UI thread if the view
 * is still alive, and otherwise recycles the bitmap.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;

import com.brinoro.cropper.CropImageView;

import java.lang.ref.WeakReference;

public final class CropImageTask
        extends AsyncTask<Void, Void, CropImageTask.CropResult> {

    public final CropImageView.RequestSizeOptions options;

    /**
     * Held weakly so a running task does not keep the view alive; once the view is collected,
     * onPostExecute skips delivery.
     */
    public final WeakReference<CropImageView> viewRef;

    public final Bitmap bitmap;

    /**
     * Taken from the view in the constructor, on the calling thread, so the background step needs
     * only the context and not the view.
     */
    public final Context context;

    /**
     * Passed unchanged to whichever BitmapUtils crop call runs.
     */
    public final float[] points;

    public final Uri sourceUri;

    public final int orientation;

    public final boolean fixAspectRatio;

    public final int aspectRatioX;

    public final int aspectRatioY;

    /**
     * Only the URI path uses reqWidth and reqHeight, as size hints for cropBitmapFromUri; the
     * bitmap constructor sets both to zero.
     */
    public final int reqWidth;

    public final int reqHeight;

    public final boolean flipHorizontally;

    public final boolean flipVertically;

    /**
     * outputWidth and outputHeight go to the URI crop call and to resizeBitmap in both paths.
     */
    public final int outputWidth;

    public final int outputHeight;

    /**
     * When non-null, the result is written to this URI and the bitmap is recycled instead of being
     * returned.
     */
    public final Uri outputUri;

    public final Bitmap.CompressFormat outputFormat;

    public final int outputCompressQuality;

    /**
     * Bitmap-source constructor: sourceUri is set null, so doInBackground takes the bitmap branch.
     */
    public CropImageTask(
            CropImageView cropImageView,
            Bitmap bitmap,
            float[] points,
            int orientation,
            boolean fixAspectRatio,
            int aspectRatioX,
            int aspectRatioY,
            int outputWidth,
            int outputHeight,
            boolean flipHorizontally,
            boolean flipVertically,
            CropImageView.RequestSizeOptions options,
            Uri outputUri,
            Bitmap.CompressFormat outputFormat,
            int outputCompressQuality) {

        viewRef = new WeakReference<>(cropImageView);

        this.context = cropImageView.getContext();

        this.bitmap = bitmap;
        this.points = points;
        this.sourceUri = null;
        this.orientation = orientation;

        this.fixAspectRatio = fixAspectRatio;
        this.aspectRatioX = aspectRatioX;
        this.aspectRatioY = aspectRatioY;

        this.outputWidth = outputWidth;
        this.outputHeight = outputHeight;

        this.flipHorizontally = flipHorizontally;
        this.flipVertically = flipVertically;

        this.options = options;
        this.outputUri = outputUri;
        this.outputFormat = outputFormat;
        this.outputCompressQuality = outputCompressQuality;

        reqWidth = 0;
        reqHeight = 0;
    }

    /**
     * URI-source constructor: bitmap is set null, so doInBackground takes the URI branch.
     */
    public CropImageTask(
            CropImageView cropImageView,
            Uri sourceUri,
            float[] points,
            int orientation,
            int reqWidth,
            int reqHeight,
            boolean fixAspectRatio,
            int aspectRatioX,
            int aspectRatioY,
            int outputWidth,
            int outputHeight,
            boolean flipHorizontally,
            boolean flipVertically,
            CropImageView.RequestSizeOptions options,
            Uri outputUri,
            Bitmap.CompressFormat outputFormat,
            int outputCompressQuality) {

        viewRef = new WeakReference<>(cropImageView);

        this.context = cropImageView.getContext();

        this.sourceUri = sourceUri;
        this.points = points;
        this.orientation = orientation;

        this.fixAspectRatio = fixAspectRatio;
        this.aspectRatioX = aspectRatioX;
        this.aspectRatioY = aspectRatioY;

        this.outputWidth = outputWidth;
        this.outputHeight = outputHeight;

        this.flipHorizontally = flipHorizontally;
        this.flipVertically = flipVertically;

        this.options = options;
        this.outputUri = outputUri;
        this.outputFormat = outputFormat;
        this.outputCompressQuality = outputCompressQuality;

        this.reqWidth = reqWidth;
        this.reqHeight = reqHeight;

        bitmap = null;
    }

    @Override
    public CropResult doInBackground(Void... params) {
        try {
            // A task cancelled before this point returns null, and onPostExecute ignores a null
            // result.
            if (!isCancelled()) {

                BitmapUtils.BitmapSampled decodeResult;
                // sourceUri is checked first, and the bitmap constructor always leaves it null, so
                // each constructor leads to exactly one branch.
                if (sourceUri != null) {
                    decodeResult =
                            BitmapUtils.cropBitmapFromUri(
                                    context,
                                    sourceUri,
                                    points,
                                    orientation,
                                    reqWidth,
                                    reqHeight,
                                    fixAspectRatio,
                                    aspectRatioX,
                                    aspectRatioY,
                                    outputWidth,
                                    outputHeight,
                                    flipHorizontally,
                                    flipVertically);
                } else if (bitmap != null) {
                    decodeResult =
                            BitmapUtils.cropBitmapObject(
                                    bitmap,
                                    points,
                                    orientation,
                                    fixAspectRatio,
                                    aspectRatioX,
                                    aspectRatioY,
                                    flipHorizontally,
                                    flipVertically);
                } else {
                    // With no source at all, the result has a null bitmap and sample size 1 rather
                    // than an error.
                    return new CropResult((Bitmap) null, 1);
                }

                // Both branches meet here; resizeBitmap applies outputWidth, outputHeight and the
                // RequestSizeOptions to the cropped bitmap.
                Bitmap bitmap =
                        BitmapUtils.resizeBitmap(
                                decodeResult.bitmap,
                                outputWidth,
                                outputHeight,
                                options);

                if (outputUri == null) {
                    return new CropResult(bitmap, decodeResult.sampleSize);
                } else {
                    BitmapUtils.writeBitmapToUri(
                            context,
                            bitmap,
                            outputUri,
                            outputFormat,
                            outputCompressQuality);
                    // After the write the pixels are no longer needed, so the bitmap is recycled
                    // and the result carries only the URI.
                    if (bitmap != null) {
                        bitmap.recycle();
                    }
                    return new CropResult(outputUri, decodeResult.sampleSize);
                }
            }
            return null;
        } catch (Exception e) {
            // Any exception from decoding, cropping, resizing or writing becomes an error result
            // instead of reaching the caller.
            return new CropResult(e, outputUri != null);
        }
    }

    @Override
    public void onPostExecute(CropResult result) {
        if (result != null) {
            boolean completeCalled = false;
            if (!isCancelled()) {
                CropImageView cropImageView = viewRef.get();
                if (cropImageView != null) {
                    completeCalled = true;
                    cropImageView.onCropComplete(result);
                }
            }
            if (!completeCalled && result.bitmap != null) {
                result.bitmap.recycle();
            }
        }
    }

    /**
     * Each constructor sets exactly one of bitmap, uri or error and leaves the other two null.
     */
    public static final class CropResult {

        public final Bitmap bitmap;

        public final Uri uri;

        public final Exception error;

        /**
         * Copied from the decode result on success; 1 for the no-source and error cases.
         */
        public final int sampleSize;

        public CropResult(Bitmap bitmap, int sampleSize) {
            this.bitmap = bitmap;
            uri = null;
            error = null;
            this.sampleSize = sampleSize;
        }

        public CropResult(Uri uri, int sampleSize) {
            bitmap = null;
            this.uri = uri;
            error = null;
            this.sampleSize = sampleSize;
        }

        public CropResult(Exception error, boolean isSave) {
            bitmap = null;
            uri = null;
            this.error = error;
            sampleSize = 1;
        }
    }
}
