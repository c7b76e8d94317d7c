/*
 * Interpolates width/height pairs between keyframes. A value callback may supply the result;
 * otherwise each dimension is blended linearly by f into a single reused result object.
 */
package app.ui;

import java.util.List;

public final class ShapeKeyframeEvaluator extends ScalarKeyframeAnimation<ShapeFill.Scale> {
    /**
     * Every evaluation overwrites this one instance, so a caller holding an earlier result sees it
     * change.
     */
    private final ShapeFill.Scale result = new ShapeFill.Scale();

    @Override
    public ShapeFill.Scale getKeyframeValue(Keyframe<ShapeFill.Scale> keyframe, float f) {
        return evaluateShape(keyframe, f);
    }

    public ShapeKeyframeEvaluator(List<Keyframe<ShapeFill.Scale>> list) {
        super(list);
    }

    public ShapeFill.Scale evaluateShape(Keyframe<ShapeFill.Scale> keyframe, float f) {
        if (keyframe.startValue == null || keyframe.endValue == null) {
            throw new IllegalStateException("Missing values for keyframe.");
        }
        ShapeFill.Scale scale2 = keyframe.startValue;
        ShapeFill.Scale scale3 = keyframe.endValue;
        if (this.valueCallback != null) {
            ShapeFill.Scale scale = this.valueCallback.getValue(keyframe.startFrame, keyframe.endFrame, scale2, scale3, f, getLinearKeyframeProgress(), getProgress());
            if (scale != null) {
                return scale;
            }
        }
        // Example: start 10×20, end 30×40 and f = 0.5 give 20×30.
        this.result.setSize(MathUtils.lerp(scale2.getWidth(), scale3.getWidth(), f), MathUtils.lerp(scale2.getHeight(), scale3.getHeight(), f));
        return this.result;
    }
}
