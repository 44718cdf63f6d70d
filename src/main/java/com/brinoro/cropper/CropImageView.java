/*
 * Shows an image sampled down for display, while the crop rectangle is kept in original-image
 * pixels; drawing and touch convert between the two with the single factor from scale(). scale()
 * also recomputes imageBounds, the centred, letterboxed area of the image, so it must run before
 * imageBounds is read. A touch down picks a corner or the inside, and moves then drag the
 * rectangle, clamped to the image and to a minimum size. Saving passes the corner points and
 * original size to CropImageTask, whose result comes back through onCropComplete to the listener.
 */
package com.brinoro.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import unnamed.BitmapUtils;
import unnamed.CropImageTask;

/**
 * Shows an image with a crop rectangle the user drags by its corners or moves as a whole, and
 * writes the cropped part to a file (through CropImageTask).
 */
public class CropImageView extends FrameLayout {

    /** When the 3x3 grid lines inside the crop rectangle are drawn. */
    public enum Guidelines {
        OFF, ON_TOUCH, ON
    }

    /** How the cropped image is fitted to the requested size. */
    public enum RequestSizeOptions {
        NONE, RESIZE_INSIDE
    }

    /** The outcome of the crop screen as its caller reads it: the written image, or the error. */
    public static class CropResult {
        private final Uri uri;
        private final Exception error;

        public CropResult(Uri uri, Exception error) {
            this.uri = uri;
            this.error = error;
        }

        public Uri getUri() {
            return uri;
        }

        public Exception getError() {
            return error;
        }
    }

    public interface OnCropImageCompleteListener {
        void onCropImageComplete(CropImageView view, CropImageTask.CropResult result);
    }

    /**
     * Both lie outside 0 to 3, so corner indices can be stored in handle as they are.
     */
    private static final int NONE = -1, MOVE = 4;

    private final Paint imagePaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint shadePaint = new Paint();
    private final Paint borderPaint = new Paint();
    private final Paint linePaint = new Paint();
    /**
     * Converts dp to pixels for stroke widths and touch distances.
     */
    private final float density;

    private Uri imageUri;
    private Bitmap bitmap;
    private int orgWidth, orgHeight;
    /** The crop rectangle in the coordinates of the original image. */
    private final RectF cropRect = new RectF();
    private final RectF imageBounds = new RectF();
    private Guidelines guidelines = Guidelines.ON_TOUCH;
    private OnCropImageCompleteListener listener;
    private int handle = NONE;
    private float lastX, lastY;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // FrameLayout skips onDraw by default; this makes the view draw the image and rectangle.
        setWillNotDraw(false);
        density = getResources().getDisplayMetrics().density;
        shadePaint.setColor(Color.argb(150, 0, 0, 0));
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2 * density);
        linePaint.setColor(Color.argb(170, 255, 255, 255));
        linePaint.setStrokeWidth(density);
    }

    public void setGuidelines(Guidelines guidelines) {
        this.guidelines = guidelines;
        invalidate();
    }

    public void setOnCropImageCompleteListener(OnCropImageCompleteListener listener) {
        this.listener = listener;
    }

    /** Loads the image (sampled down for display) and starts with a rectangle 10% inside its edges. */
    public void setImageUri(Uri uri) {
        // Example: a 2000 by 1000 image starts with the rectangle 200,100 to 1800,900.
        BitmapUtils.BitmapSampled sampled = BitmapUtils.decodeSampledBitmap(getContext(), uri, 1500, 1500);
        imageUri = uri;
        bitmap = sampled.bitmap;
        // The sizes are scaled back up by the sample size so that cropRect is in the pixels of the
        // full image that CropImageTask cuts.
        orgWidth = bitmap.getWidth() * sampled.sampleSize;
        orgHeight = bitmap.getHeight() * sampled.sampleSize;
        cropRect.set(orgWidth * 0.1f, orgHeight * 0.1f, orgWidth * 0.9f, orgHeight * 0.9f);
        invalidate();
    }

    public Uri getImageUri() {
        return imageUri;
    }

    /** The corners of the crop rectangle in the original image: left-top, right-top, right-bottom, left-bottom. */
    public float[] getCropPoints() {
        // The corner order matches the handle indices used by pickHandle and drag.
        return new float[]{cropRect.left, cropRect.top, cropRect.right, cropRect.top,
                cropRect.right, cropRect.bottom, cropRect.left, cropRect.bottom};
    }

    public void saveCroppedImageAsync(Uri outputUri, Bitmap.CompressFormat format, int quality,
                                      int reqWidth, int reqHeight, RequestSizeOptions options) {
        // The crop is taken from the stored image Uri and original size, not from the displayed
        // bitmap.
        new CropImageTask(this, imageUri, getCropPoints(), 0, orgWidth, orgHeight, false, 1, 1,
                reqWidth, reqHeight, false, false, options, outputUri, format, quality).execute();
    }

    public void onCropComplete(CropImageTask.CropResult result) {
        // With no listener set, the result is dropped.
        if (listener != null) {
            listener.onCropImageComplete(this, result);
        }
    }

    /** Scale from image to view coordinates; also places the image centred in imageBounds. */
    private float scale() {
        // Example: for a 1000 by 800 view and a 4000 by 2000 image, s = min(0.25, 0.4) = 0.25, so
        // the image is drawn 1000 by 500 and imageBounds is 0,150 to 1000,650.
        float s = Math.min((float) getWidth() / orgWidth, (float) getHeight() / orgHeight);
        float left = (getWidth() - orgWidth * s) / 2, top = (getHeight() - orgHeight * s) / 2;
        imageBounds.set(left, top, left + orgWidth * s, top + orgHeight * s);
        return s;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn before an image is loaded or the view is laid out; a zero width would
        // give a zero scale.
        if (bitmap == null || getWidth() == 0) {
            return;
        }
        float s = scale();
        canvas.drawBitmap(bitmap, null, imageBounds, imagePaint);
        float l = imageBounds.left + cropRect.left * s, t = imageBounds.top + cropRect.top * s;
        float r = imageBounds.left + cropRect.right * s, b = imageBounds.top + cropRect.bottom * s;
        // Above and below are shaded across the full width, while left and right are shaded only
        // between t and b, so no area is darkened twice.
        canvas.drawRect(imageBounds.left, imageBounds.top, imageBounds.right, t, shadePaint);
        canvas.drawRect(imageBounds.left, b, imageBounds.right, imageBounds.bottom, shadePaint);
        canvas.drawRect(imageBounds.left, t, l, b, shadePaint);
        canvas.drawRect(r, t, imageBounds.right, b, shadePaint);
        // ON always draws the grid, ON_TOUCH only while a handle is held, and any other value
        // never; the lines sit at a third and two thirds of each side.
        if (guidelines == Guidelines.ON || (guidelines == Guidelines.ON_TOUCH && handle != NONE)) {
            for (int i = 1; i < 3; i++) {
                canvas.drawLine(l + (r - l) * i / 3, t, l + (r - l) * i / 3, b, linePaint);
                canvas.drawLine(l, t + (b - t) * i / 3, r, t + (b - t) * i / 3, linePaint);
            }
        }
        // The border is drawn last so it lies on top of the shade and the grid.
        canvas.drawRect(l, t, r, b, borderPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null || getWidth() == 0) {
            return false;
        }
        float s = scale();
        // Converts the touch into image pixels. Example, with s 0.25 and imageBounds top 150: a
        // touch at 500,400 becomes 2000,1000.
        float x = (event.getX() - imageBounds.left) / s, y = (event.getY() - imageBounds.top) / s;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The 24 dp grab radius is divided by s so it stays the same on screen; with
                // density 2 and s 0.25 it is 192 image pixels.
                handle = pickHandle(x, y, 24 * density / s);
                lastX = x;
                lastY = y;
                invalidate();
                // Returning false for a touch outside the rectangle gives up the gesture, so no
                // move events follow.
                return handle != NONE;
            case MotionEvent.ACTION_MOVE:
                if (handle == NONE) {
                    return false;
                }
                // Deltas are taken from the previous event. The minimum size is 48 dp, again
                // converted to image pixels.
                drag(x - lastX, y - lastY, 48 * density / s);
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Releasing clears the handle, which also hides an ON_TOUCH grid on the next draw.
                handle = NONE;
                invalidate();
                return true;
            default:
                return false;
        }
    }

    /** Corner 0 left-top, 1 right-top, 2 right-bottom, 3 left-bottom, MOVE inside, else NONE. */
    private int pickHandle(float x, float y, float radius) {
        float[] p = getCropPoints();
        // Corners are checked before the inside, so a touch near a corner resizes instead of
        // moving.
        for (int i = 0; i < 4; i++) {
            if (Math.abs(x - p[2 * i]) <= radius && Math.abs(y - p[2 * i + 1]) <= radius) {
                return i;
            }
        }
        return cropRect.contains(x, y) ? MOVE : NONE;
    }

    private void drag(float dx, float dy, float minSize) {
        if (handle == MOVE) {
            // Clamps the delta so the whole rectangle stays inside the image. Example: left 100
            // and dx -150 give dx -100.
            dx = Math.max(-cropRect.left, Math.min(dx, orgWidth - cropRect.right));
            dy = Math.max(-cropRect.top, Math.min(dy, orgHeight - cropRect.bottom));
            cropRect.offset(dx, dy);
            return;
        }
        // Corners 0 and 3 move the left edge and 1 and 2 the right; corners 0 and 1 move the top
        // and 2 and 3 the bottom. Each edge stays inside the image and at least minSize from the
        // opposite one. Example: right 500, minSize 96 and a left dragged to 450 give left =
        // min(450, 404) = 404.
        if (handle == 0 || handle == 3) {
            cropRect.left = Math.max(0, Math.min(cropRect.left + dx, cropRect.right - minSize));
        } else {
            cropRect.right = Math.min(orgWidth, Math.max(cropRect.right + dx, cropRect.left + minSize));
        }
        if (handle == 0 || handle == 1) {
            cropRect.top = Math.max(0, Math.min(cropRect.top + dy, cropRect.bottom - minSize));
        } else {
            cropRect.bottom = Math.min(orgHeight, Math.max(cropRect.bottom + dy, cropRect.top + minSize));
        }
    }
}
