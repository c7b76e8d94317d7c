/*
 * Animates an ArcProgressView by setting its progress, not a layout height, to the target value
 * scaled by the interpolated time on each frame.
 */
package app.ui;

import android.view.animation.Animation;
import android.view.animation.Transformation;

public final class HeightAnimation extends Animation {

    private final ArcProgressView target;
    private final int targetHeight;

    public HeightAnimation(ArcProgressView target, int targetHeight) {
        super();

        Checks.checkParameter(target, "");
        this.target = target;
        this.targetHeight = targetHeight;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // Example: a target of 200 at interpolated time 0.5 sets progress 100; the int cast
        // truncates fractions.
        target.setProgress((int)((float)targetHeight * interpolatedTime));
    }
}
