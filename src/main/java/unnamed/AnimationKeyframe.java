/*
 * Holds a keyframe's fraction and optional interpolator, with subclasses supplying the value and a
 * clone. IntFrame stores an int and boxes it for getValue.
 */
package unnamed;

import android.view.animation.Interpolator;

/**
 * A value at a fraction of an animation, with the interpolator used on the way to it.
 */
public abstract class AnimationKeyframe implements Cloneable {
    public float fraction;
    /**
     * IntFrame's constructor leaves this null; only direct assignment or clone sets it.
     */
    public Interpolator interpolator;

    public float getFraction() {
        return fraction;
    }

    public Interpolator getInterpolator() {
        return interpolator;
    }

    public abstract Object getValue();

    @Override
    public abstract AnimationKeyframe clone();

    /** A keyframe holding an int. */
    public static class IntFrame extends AnimationKeyframe {
        public int value;

        public IntFrame(float fraction, int value) {
            this.fraction = fraction;
            this.value = value;
        }

        public int getIntValue() {
            return value;
        }

        @Override
        public Object getValue() {
            return value;
        }

        @Override
        public IntFrame clone() {
            // The copy shares the same Interpolator instance rather than getting a new one.
            IntFrame copy = new IntFrame(fraction, value);
            copy.interpolator = interpolator;
            return copy;
        }
    }
}
