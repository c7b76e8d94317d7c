/*
 * Interpolates float keyframes. getKeyframeValue delegates to computeFloat, which lets a
 * registered value callback supply the result and otherwise blends the start and end floats
 * linearly by the progress fraction f. getStartProgress evaluates the current keyframe at its
 * interpolated progress.
 */
package app.ui;

import java.util.List;

public final class FloatKeyframeEvaluator extends ScalarKeyframeAnimation<Float> {
    @Override
    Float getKeyframeValue(Keyframe<Float> keyframe, float f) {
        return evaluateFloat(keyframe, f);
    }

    public FloatKeyframeEvaluator(List<Keyframe<Float>> list) {
        super(list);
    }

    Float evaluateFloat(Keyframe<Float> keyframe, float f) {
        return Float.valueOf(computeFloat(keyframe, f));
    }

    float computeFloat(Keyframe<Float> keyframe, float f) {
        // Both ends are required; a missing one throws before the callback is consulted.
        if (keyframe.startValue == null || keyframe.endValue == null) {
            throw new IllegalStateException("Missing values for keyframe.");
        }
        if (this.valueCallback != null) {
            Float f2 = this.valueCallback.getValue(keyframe.startFrame, keyframe.endFrame, keyframe.startValue, keyframe.endValue, f, getLinearKeyframeProgress(), getProgress());
            // A callback that returns null falls through to interpolation. Example: start 2, end
            // 10 and f = 0.25 give 2 + 0.25 × 8 = 4.
            if (f2 != null) {
                return f2.floatValue();
            }
        }
        return MathUtils.lerp(keyframe.getStartFloat(), keyframe.getEndFloat(), f);
    }

    public float getStartProgress() {
        return computeFloat(getCurrentKeyframe(), getInterpolatedKeyframeProgress());
    }
}
