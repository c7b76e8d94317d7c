/*
 * Animates a 2D point between keyframe start and end points. Every path, whether whole-keyframe or
 * split x/y progress, goes through interpolatePoint. A registered value callback can override the
 * result. Otherwise each axis is interpolated linearly into one reused point.
 */
package app.ui;

import android.graphics.PointF;

import java.util.List;

public final class PointKeyframeAnimation extends ScalarKeyframeAnimation {

  /**
   * Reused for every result. A returned point is overwritten by the next interpolation, so callers
   * must copy it to keep it.
   */
  private final PointF tempPoint = new PointF();

  public PointKeyframeAnimation(List keyframes) {
    super(keyframes);
  }

  public PointF getPointValue(Keyframe<PointF> keyframe, float progress) {
    // A single progress value drives both axes equally.
    return interpolatePoint(keyframe, progress, progress, progress);
  }

  @Override public Object getValueAtKeyframe(Keyframe keyframe, float progress) {
    return getPointValue(keyframe, progress);
  }

    @Override protected Object getValueForSplitDimensions(Keyframe keyframe, float initialProgress, float xProgress, float yProgress) {
        return interpolatePoint(keyframe, initialProgress, xProgress, yProgress);
    }

  protected PointF interpolatePoint(Keyframe<PointF> keyframe, float initialProgress, float xProgress, float yProgress) {
    // Interpolation needs both endpoints. A keyframe missing either one makes this throw.
    if (keyframe.startValue == null || keyframe.endValue == null) {
      throw new IllegalStateException("Missing values for keyframe.");
    }

    PointF startPoint = keyframe.startValue;
    PointF endPoint = keyframe.endValue;

    if (valueCallback != null) {
      PointF valueCallbackValue = valueCallback.getValueInternal(keyframe.startFrame, keyframe.endFrame,
              startPoint, endPoint, initialProgress, getLinearKeyframeProgress(), getProgress());
      // A non-null callback value wins. A null result falls through to plain interpolation.
      if (valueCallbackValue != null) {
        return valueCallbackValue;
      }
    }
    // Each axis uses its own progress. Start (0,0), end (10,20), xProgress 0.5 and yProgress 0.25
    // give (5,5).
    tempPoint.set(startPoint.x + (xProgress * (endPoint.x - startPoint.x)),
        startPoint.y + (yProgress * (endPoint.y - startPoint.y)));
    return tempPoint;
  }
}
