/*
 * Returns the point at a given progress along a keyframe's path. With no path it returns the
 * keyframe's AUX value. A non-null result from the callback in aux overrides the result. Otherwise
 * it measures the path and samples it by arc length. The PathMeasure, position array and PointF
 * are reused between calls, so each call overwrites the point returned by the previous one.
 */
package app.ui;

import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PointF;

import java.util.List;

import app.ui.Com3;
import app.ui.LPT4;
import app.ui.com3;

public final class PathPointAnimator extends Com3 {
    private com3 cachedSegment;
    private final PointF point = new PointF();
    private final float[] position = new float[2];
    private final PathMeasure pathMeasure = new PathMeasure();

    @Override
    public Object Aux(LPT4 keyframe, float progress) {
        return getPointOnPath(keyframe, progress);
    }

    public PathPointAnimator(List list) {
        super(list);
    }

    public PointF getPointOnPath(LPT4<PointF> keyframe, float progress) {
        com3 pathKeyframe = (com3) keyframe;
        Path path = pathKeyframe.AUx();
        if (path == null) {
            return (PointF) keyframe.AUX;
        }
        if (this.aux != null) {
            PointF callbackValue = (PointF) this.aux.auX(pathKeyframe.aUX, pathKeyframe.Aux, pathKeyframe.AUX, pathKeyframe.aUx, this.aUx(), progress, this.aux());
            if (callbackValue != null) {
                return callbackValue;
            }
        }
        // The PathMeasure is reloaded only when the keyframe changes, so the same path is not
        // measured again on every frame.
        if (cachedSegment != pathKeyframe) {
            this.pathMeasure.setPath(path, false);
            this.cachedSegment = pathKeyframe;
        }
        // Progress is scaled by the path length. For example, 0.25 on a path 200 long gives the
        // point 50 along it.
        this.pathMeasure.getPosTan(progress * this.pathMeasure.getLength(), this.position, null);
        this.point.set(this.position[0], this.position[1]);
        return this.point;
    }
}
