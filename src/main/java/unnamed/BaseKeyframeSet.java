/*
 * Ordered keyframes, plus the interpolator and evaluator that subclasses use in getValue to turn a
 * fraction into a value. copy gives an independent set.
 */
package unnamed;

import android.animation.TypeEvaluator;
import android.view.animation.Interpolator;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The keyframes of an animated value, in order of fraction.
 */
public abstract class BaseKeyframeSet implements Cloneable {
    public final ArrayList<AnimationKeyframe> keyframes;
    public final int keyframeCount;
    public Interpolator interpolator;
    public TypeEvaluator evaluator;

    public BaseKeyframeSet(AnimationKeyframe... keyframes) {
        this.keyframes = new ArrayList<AnimationKeyframe>(Arrays.asList(keyframes));
        // Fixed at construction, so adding to or removing from keyframes later does not change it.
        this.keyframeCount = keyframes.length;
    }

    public abstract Object getValue(float fraction);

    public abstract BaseKeyframeSet copy();
}
