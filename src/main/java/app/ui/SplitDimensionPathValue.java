/*
 * A point animation source built from separate x and y providers. It is static only when both are,
 * and it creates a SplitDimensionAnimation from each dimension's own animation. It has no combined
 * keyframe list, so getKeyframes always throws.
 */
package app.ui;

import android.graphics.PointF;

import java.util.List;

public final class SplitDimensionPathValue implements AnimationProvider<PointF, PointF> {
    private final DashPattern xDimension;
    private final DashPattern yDimension;

    /**
     * The first argument is x and the second is y; AnimatablePointParser passes its "x" result
     * first.
     */
    public SplitDimensionPathValue(DashPattern dashPattern, DashPattern dashPattern2) {
        this.xDimension = dashPattern;
        this.yDimension = dashPattern2;
    }

    @Override // app.ui.AnimationProvider
    public List<Keyframe<PointF>> getKeyframes() {
        throw new UnsupportedOperationException("Cannot call getKeyframes on AnimatableSplitDimensionPathValue.");
    }

    @Override // app.ui.AnimationProvider
    public boolean isStatic() {
        return this.xDimension.isStatic() && this.yDimension.isStatic();
    }

    @Override // app.ui.AnimationProvider
    public BaseKeyframeAnimation<PointF, PointF> createAnimation() {
        return new SplitDimensionAnimation(this.xDimension.createAnimation(), this.yDimension.createAnimation());
    }
}
