/*
 * Applies view transforms (alpha, rotation about three axes, scale, translation and a pivot) by
 * attaching a zero-length Animation whose fill-after keeps its Transformation on the view. wrap
 * keeps one instance per view and makes a new one when the view's current animation is a different
 * object. Each setter acts only when its value changes: it records the current bounds in parent
 * coordinates, stores the value, then asks the parent to repaint the union of the old and new
 * bounds. The framework calls applyTransformation, which copies alpha and fills the
 * Transformation's matrix through computeMatrix.
 */
package unnamed;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Build;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

/**
 * Animation that keeps a fixed transformation (alpha, pivot, rotation, scale and translation)
 * applied to a view. One instance is kept per view.
 */
public final class TransformAnimation extends Animation {
    public static final boolean isPreHoneycomb = Integer.valueOf(Build.VERSION.SDK) < Build.VERSION_CODES.HONEYCOMB;

    /**
     * Weak keys let a view be collected while it is in the map, and viewRef is weak too, so this
     * animation does not keep its view alive.
     */
    public static final WeakHashMap<View, TransformAnimation> animations = new WeakHashMap<>();
    public final WeakReference<View> viewRef;
    public final Camera camera = new Camera();

    /**
     * The defaults form the identity transform: alpha 1, both scales 1, and every rotation and
     * translation 0.
     */
    public float alpha = 1, rotationZ, rotationX, rotationY, scaleX = 1, scaleY = 1, translationX, translationY;
    public boolean hasPivot;
    public float pivotX, pivotY;

    public final RectF oldBounds = new RectF(), newBounds = new RectF();
    public final Matrix matrix = new Matrix();

    public TransformAnimation(View view) {
        // A zero duration ends the animation at once, so the transform shows without any visible
        // interpolation.
        setDuration(0);
        setFillAfter(true); // Keeps the transformation applied after the animation ends.
        view.setAnimation(this);
        viewRef = new WeakReference<>(view);
    }

    /** Returns the animation attached to the view, creating and attaching a new one if needed. */
    public static TransformAnimation wrap(View forView) {
        TransformAnimation currentAnimation = animations.get(forView);
        // Rewraps when the view's animation is some other object, for example after other code
        // called setAnimation, so this transform is attached again.
        if (currentAnimation == null || currentAnimation != forView.getAnimation()) {
            currentAnimation = new TransformAnimation(forView);
            animations.put(forView, currentAnimation);
        }
        return currentAnimation;
    }

    /**
     * This sets the alpha of the animation.
     * @param alpha The alpha level. 1 is completely opaque, 0 is completely transparent.
     */
    public void setAlpha(float alpha) {
        // Alpha does not move the view's bounds, so invalidating the view alone is enough here.
        if (this.alpha != alpha) {
            this.alpha = alpha;
            View view = viewRef.get();
            if (view != null)
                view.invalidate();
        }
    }

    /**
     * This sets the pivot point X coordinate of the animation, in px.
     * By default, the pivot is placed in the middle of the View.
     */
    public void setPivotX(float x) {
        // The first pivot call always applies because hasPivot starts false. After that both
        // stored pivots are used, so calling only setPivotX leaves pivotY at 0 rather than at the
        // view's middle.
        if (!hasPivot || pivotX != x) {
            updateOldBounds();
            hasPivot = true;
            pivotX = x;
            invalidateParent();
        }
    }

    /**
     * This sets the pivot point Y coordinate of the animation, in px.
     * @see #setPivotX(float)
     */
    public void setPivotY(float y) {
        if (!hasPivot || pivotY != y) {
            updateOldBounds();
            hasPivot = true;
            pivotY = y;
            invalidateParent();
        }
    }

    /** Sets the rotation of the animation around the Z-axis. */
    public void setRotationZ(float degreesCounterClockwise) {
        if (rotationZ != degreesCounterClockwise) {
            updateOldBounds();
            rotationZ = degreesCounterClockwise;
            invalidateParent();
        }
    }

    /**
     * Sets the rotation of the animation around the X-axis.
     * @see #setRotationZ(float)
     */
    public void setRotationX(float degrees) {
        if (rotationX != degrees) {
            updateOldBounds();
            rotationX = degrees;
            invalidateParent();
        }
    }

    /**
     * Sets the rotation of the animation around the Y-axis.
     * @see #setRotationZ(float)
     */
    public void setRotationY(float degrees) {
        if (rotationY != degrees) {
            updateOldBounds();
            rotationY = degrees;
            invalidateParent();
        }
    }

    /** 1 means no scaling. */
    public void setScaleX(float scale) {
        if (scaleX != scale) {
            updateOldBounds();
            scaleX = scale;
            invalidateParent();
        }
    }

    /**
     * @see #setScaleX(float)
     */
    public void setScaleY(float scale) {
        if (scaleY != scale) {
            updateOldBounds();
            scaleY = scale;
            invalidateParent();
        }
    }

    /**
     * Scrolls the view directly through scrollTo; no transform field changes and the parent is not
     * invalidated.
     */
    public void setScrollX(int pixels) {
        View view = viewRef.get();
        if (view != null)
            view.scrollTo(pixels, view.getScrollY());
    }

    /**
     * @see #setScrollX(int)
     */
    public void setScrollY(int pixels) {
        View view = viewRef.get();
        if (view != null)
            view.scrollTo(view.getScrollX(), pixels);
    }

    public void setTranslationX(float pixels) {
        if (translationX != pixels) {
            updateOldBounds();
            translationX = pixels;
            invalidateParent();
        }
    }

    public void setTranslationY(float pixels) {
        if (translationY != pixels) {
            updateOldBounds();
            translationY = pixels;
            invalidateParent();
        }
    }

    /**
     * Converts an absolute position into a translation: a view with left 20 given setX(50) gets
     * translationX 30.
     */
    public void setX(float pixels) {
        View view = viewRef.get();
        if (view == null) return;
        setTranslationX(pixels - view.getLeft());
    }

    public void setY(float pixels) {
        View view = viewRef.get();
        if (view == null) return;
        setTranslationY(pixels - view.getTop());
    }

    public final void computeMatrix(Matrix matrix, View view) {
        final float width = view.getWidth();
        final float height = view.getHeight();
        // Without an explicit pivot the centre is used, so a 100x60 view pivots at (50, 30).
        final float pivotX = hasPivot? this.pivotX : width / 2, pivotY = hasPivot? this.pivotY : height / 2;
        final float rotateX = rotationX, rotateY = rotationY, rotateZ = rotationZ;
        // Camera rotation runs only when some angle is nonzero; the pre and post translations
        // rotate the view about the pivot instead of its top-left corner.
        boolean shouldUnrotate = rotateX != 0 || rotateY != 0 || rotateZ != 0;
        if (shouldUnrotate) {
            Camera camera = this.camera;
            camera.save();
            camera.rotateX(rotateX);
            camera.rotateY(rotateY);
            camera.rotateZ(-rotateZ);
            camera.getMatrix(matrix);
            camera.restore();

            matrix.preTranslate(-pivotX, -pivotY);
            matrix.postTranslate(pivotX, pivotY);
        }

        final float scaleX = this.scaleX, scaleY = this.scaleY;
        // Scaling is applied about the origin and then shifted so the pivot stays in place: width
        // 100 with pivot 50 and scaleX 2 shifts by -0.5 * (200 - 100) = -50, keeping x = 50 fixed.
        if (scaleX != 1 || scaleY != 1) {
            matrix.postScale(scaleX, scaleY);
            float percentXFromMiddle = pivotX / width;
            float percentYFromMiddle = pivotY / height;
            matrix.postTranslate(-percentXFromMiddle * (scaleX * width - width), -percentYFromMiddle * (scaleY * height - height));
        }

        // Translation comes last, so it is neither scaled nor rotated.
        matrix.postTranslate(translationX, translationY);
    }

    /**
     * interpolationTime is ignored because the transform is fixed; if the view has been collected,
     * destination is left unchanged.
     */
    @Override public void applyTransformation(float interpolationTime, Transformation destination) {
        View view = viewRef.get();
        if (view == null)
            return;

        destination.setAlpha(alpha);

        final Matrix myMatrix = destination.getMatrix();

        computeMatrix(myMatrix, view);
    }

    public final void computeBounds(RectF putInto, View view) {
        // Maps the view's own rectangle through the current matrix, then offsets it by left and
        // top so the result is in the parent's coordinates.
        putInto.set(0, 0, view.getWidth(), view.getHeight());
        Matrix matrix = this.matrix;
        matrix.reset();
        computeMatrix(matrix, view);
        matrix.mapRect(putInto);
        putInto.offset(view.getLeft(), view.getTop());

        // Make sure putInto.right >= putInto.left and putInto.bottom >= putInto.top
        if (putInto.right < putInto.left) {
            float temp = putInto.right;
            putInto.right = putInto.left;
            putInto.left = temp;
        }
        if (putInto.bottom < putInto.top) {
            float temp = putInto.bottom;
            putInto.bottom = putInto.top;
            putInto.top = temp;
        }
    }

    public float getAlpha() {
        return alpha;
    }

    /**
     * Returns the stored value even when no pivot was set, giving 0 rather than the centre that
     * computeMatrix uses.
     */
    public float getPivotX() {
        return pivotX;
    }

    public float getPivotY() {
        return pivotY;
    }

    public float getRotationZ() {
        return rotationZ;
    }

    public float getRotationX() {
        return rotationX;
    }

    public float getRotationY() {
        return rotationY;
    }

    public float getScaleX() {
        return scaleX;
    }

    public float getScaleY() {
        return scaleY;
    }

    /**
     * Reads the scroll offset from the view itself, or 0 once the view has been collected.
     */
    public int getScrollX() {
        View view = viewRef.get();
        return view == null ? 0 : view.getScrollX();
    }

    public int getScrollY() {
        View view = viewRef.get();
        return view == null ? 0 : view.getScrollY();
    }

    public float getTranslationX() {
        return translationX;
    }

    public float getTranslationY() {
        return translationY;
    }

    /**
     * Returns the layout left plus translationX, the reverse of setX, or 0 once the view has been
     * collected.
     */
    public float getX() {
        View view = viewRef.get();
        return view == null ? 0 : view.getLeft() + translationX;
    }

    public float getY() {
        View view = viewRef.get();
        return view == null ? 0 : view.getTop() + translationY;
    }

    /**
     * Does nothing when the view is gone or detached. Repainting the union covers both where the
     * view was and where it now is, and floor and ceil round the bounds outward so partly covered
     * pixels are redrawn too.
     */
    public final void invalidateParent() {
        View view = viewRef.get();
        if (view == null || view.getParent() == null) return;
        RectF newBounds = this.newBounds, oldBounds = this.oldBounds;
        computeBounds(newBounds, view);
        newBounds.union(oldBounds);
        ((View) view.getParent()).invalidate((int) Math.floor(newBounds.left), (int) Math.floor(newBounds.top), (int) Math.ceil(newBounds.right), (int) Math.ceil(newBounds.bottom));
    }

    /**
     * Must run before a field changes so oldBounds reflects the previous transform; if the view
     * has been collected, oldBounds keeps its last value.
     */
    public final void updateOldBounds() {
        View view = viewRef.get();
        if (view != null)
            computeBounds(oldBounds, view);
    }

}
