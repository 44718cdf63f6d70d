/*
 * Turns an animation fraction into an int from a sequence of int keyframes. getValue and
 * getIntValue pick one of three routes: a cached two-keyframe path, linear extrapolation from the
 * first or last pair when the fraction leaves 0..1, or a scan for the enclosing pair. Each route
 * applies an interpolator, rescales the fraction, then uses the evaluator when set or else a
 * linear blend truncated by the int cast.
 */
package unnamed;

import android.view.animation.Interpolator;

public class IntKeyframeSet extends BaseKeyframeSet {
    public int firstValue;
    /**
     * Cleared on the first two-keyframe call; the three cached values are then reused, so later
     * edits to those keyframes are not seen on that path.
     */
    public boolean firstTime = true;
    public int deltaValue;
    public int lastValue;

    @Override
    public Object getValue(float v) {
        return getIntValue(v);
    }

    public IntKeyframeSet(AnimationKeyframe.IntFrame... keyframes) {
        super(keyframes);
    }

    @Override
    public Object clone() {
        return copy();
    }

    @Override
    public IntKeyframeSet copy() {
        // Each keyframe is cloned before the new set is built, so the copy holds the clones and
        // computes its own cache.
        final int numKeyframes = keyframes.size();
        AnimationKeyframe.IntFrame[] ia = new AnimationKeyframe.IntFrame[numKeyframes];
        for (int i = 0; i < numKeyframes; ++i) {
            ia[i] = (AnimationKeyframe.IntFrame) keyframes.get(i).clone();
        }
        return new IntKeyframeSet(ia);
    }

    public int getIntValue(float fraction) {
        // Uses the set-wide interpolator and ignores the keyframes' own fractions; e.g. values 10
        // and 30 at fraction 0.25 give 10 + (int)(0.25 * 20) = 15.
        if (keyframeCount == 2) {
            if (firstTime) {
                firstTime = false;
                firstValue = ((AnimationKeyframe.IntFrame) keyframes.get(0)).getIntValue();
                lastValue = ((AnimationKeyframe.IntFrame) keyframes.get(1)).getIntValue();
                deltaValue = lastValue - firstValue;
            }
            if (interpolator != null) {
                fraction = interpolator.getInterpolation(fraction);
            }
            if (evaluator == null) {
                return firstValue + (int) (fraction * deltaValue);
            } else {
                return ((Number) evaluator.evaluate(fraction, firstValue, lastValue)).intValue();
            }
        }
        // At or below 0, extrapolates along the first pair; e.g. 10 at 0 and 30 at 0.5 with
        // fraction -0.25 give -0.25 / 0.5 = -0.5, so 10 + (int)(-0.5 * 20) = 0.
        if (fraction <= 0f) {
            final AnimationKeyframe.IntFrame prevKeyframe = (AnimationKeyframe.IntFrame) keyframes.get(0);
            final AnimationKeyframe.IntFrame nextKeyframe = (AnimationKeyframe.IntFrame) keyframes.get(1);
            int prevValue = prevKeyframe.getIntValue();
            int nextValue = nextKeyframe.getIntValue();
            float prevFraction = prevKeyframe.getFraction();
            float nextFraction = nextKeyframe.getFraction();
            final Interpolator interpolator = nextKeyframe.getInterpolator();
            if (interpolator != null) {
                fraction = interpolator.getInterpolation(fraction);
            }
            fraction = (fraction - prevFraction) / (nextFraction - prevFraction);
            if (evaluator == null) {
                return prevValue + (int) (fraction * (nextValue - prevValue));
            } else {
                return ((Number) evaluator.evaluate(fraction, prevValue, nextValue)).intValue();
            }
        } else if (fraction >= 1f) {
            // At or above 1, the same extrapolation uses the last two keyframes.
            final AnimationKeyframe.IntFrame prevKeyframe = (AnimationKeyframe.IntFrame) keyframes.get(keyframeCount - 2);
            final AnimationKeyframe.IntFrame nextKeyframe = (AnimationKeyframe.IntFrame) keyframes.get(keyframeCount - 1);
            int prevValue = prevKeyframe.getIntValue();
            int nextValue = nextKeyframe.getIntValue();
            float prevFraction = prevKeyframe.getFraction();
            float nextFraction = nextKeyframe.getFraction();
            final Interpolator interpolator = nextKeyframe.getInterpolator();
            if (interpolator != null) {
                fraction = interpolator.getInterpolation(fraction);
            }
            fraction = (fraction - prevFraction) / (nextFraction - prevFraction);
            if (evaluator == null) {
                return prevValue + (int) (fraction * (nextValue - prevValue));
            } else {
                return ((Number) evaluator.evaluate(fraction, prevValue, nextValue)).intValue();
            }
        }
        // The first keyframe whose fraction exceeds the input ends the scan, and its interpolator
        // applies before rescaling. E.g. 0 at 0, 100 at 0.5, 50 at 1 and fraction 0.75 give 0.25 /
        // 0.5 = 0.5, so 100 + (int)(0.5 * -50) = 75.
        AnimationKeyframe.IntFrame prevKeyframe = (AnimationKeyframe.IntFrame) keyframes.get(0);
        for (int i = 1; i < keyframeCount; ++i) {
            AnimationKeyframe.IntFrame nextKeyframe = (AnimationKeyframe.IntFrame) keyframes.get(i);
            if (fraction < nextKeyframe.getFraction()) {
                final Interpolator interpolator = nextKeyframe.getInterpolator();
                if (interpolator != null) {
                    fraction = interpolator.getInterpolation(fraction);
                }
                float intervalFraction = (fraction - prevKeyframe.getFraction()) /
                        (nextKeyframe.getFraction() - prevKeyframe.getFraction());
                int prevValue = prevKeyframe.getIntValue();
                int nextValue = nextKeyframe.getIntValue();
                if (evaluator == null) {
                    return prevValue + (int) (intervalFraction * (nextValue - prevValue));
                } else {
                    return ((Number) evaluator.evaluate(intervalFraction, prevValue, nextValue)).intValue();
                }
            }
            prevKeyframe = nextKeyframe;
        }
        // shouldn't reach here
        return ((Number) keyframes.get(keyframeCount - 1).getValue()).intValue();
    }
}
