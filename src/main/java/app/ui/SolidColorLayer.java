/*
 * Fills the layer model's width-by-height rectangle with one color. drawContent scales the color's
 * own alpha by the layer opacity and the parent alpha, then maps the four corners through the
 * parent matrix and fills the resulting quadrilateral. A color-filter value callback, when set,
 * supplies the paint's filter on each draw.
 */
package app.ui;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import androidx.annotation.Nullable;

/**
 * Solid color layers have their width, height, and color defined in the layer.
 */
public final class SolidColorLayer extends BaseLayer {
  private final Paint paint = new ClampedPaint();

  private final float[] points = new float[8];
  private final Path path = new Path();
  private final Layer layerModel2;
  private @Nullable BaseKeyframeAnimation<ColorFilter, ColorFilter> colorFilterAnimation;

  SolidColorLayer(AnimationContext animationContext, Layer solidLayerModel) {
    super(animationContext, solidLayerModel);
    layerModel2 = solidLayerModel;

    // Alpha starts at 0; drawContent sets the real alpha before each fill.
    paint.setAlpha(0);
    paint.setStyle(Paint.Style.FILL);
    paint.setColor(solidLayerModel.getSolidColor());
  }

  @Override
  public void drawContent(Canvas canvas, Matrix parentMatrix, int parentAlpha) {
    int alpha = Color.alpha(layerModel2.getSolidColor());
    // A fully transparent color skips drawing entirely, including the color filter update.
    if (alpha == 0) {
      return;
    }

    // A missing opacity counts as 100 percent.
    int opacity = transformNode.getOpacity() == null ? 100 : transformNode.getOpacity().getValue();

    // Example: parentAlpha 255, color alpha 255 and opacity 50 give 1 * 0.5 = 0.5, so layerAlpha
    // is (int) 127.5 = 127.
    float v = parentAlpha / 255f * (alpha / 255f * opacity / 100f);
    int layerAlpha = (int) (v * 255f);
    paint.setAlpha(layerAlpha);
    if (colorFilterAnimation != null) {
      paint.setColorFilter(colorFilterAnimation.getValue());
    }
    if (layerAlpha > 0) {
      points[0] = 0;
      points[1] = 0;
      points[2] = layerModel2.getWidth();
      points[3] = 0;
      points[4] = layerModel2.getWidth();
      points[5] = layerModel2.getHeight();
      points[6] = 0;
      points[7] = layerModel2.getHeight();
      // Mapping the four corners, rather than a rectangle, keeps the fill correct under rotated or
      // skewed matrices.
      parentMatrix.mapPoints(points);

      path.reset();
      path.moveTo(points[0], points[1]);
      path.lineTo(points[2], points[3]);
      path.lineTo(points[4], points[5]);
      path.lineTo(points[6], points[7]);
      path.lineTo(points[0], points[1]);
      path.close();

      canvas.drawPath(path, paint);
    }
  }

  /**
   * A reused scratch rectangle for transformBounds.
   */
  private final RectF rect = new RectF();

  @Override
  public void transformBounds(RectF rect, Matrix parentMatrix, boolean applyParents) {
    super.transformBounds(rect, parentMatrix, applyParents);
    // The bounds come from the layer size mapped through this layer's transform, and they
    // overwrite what the base call wrote.
    this.rect.set(0, 0, layerModel2.getWidth(), layerModel2.getHeight());
    transform.mapRect(this.rect);
    rect.set(this.rect);
  }

  @Override
  public <T> void addValueCallback(final T property, @Nullable final ValueCallback2<T> callback) {
    super.addValueCallback(property, callback);
    // Only the default color-filter property is handled here. A null callback removes the filter
    // from the paint at once.
    if (property == Defaults.DEFAULT_COLOR_FILTER) {
      if (callback == null) {
        colorFilterAnimation = null;
        paint.setColorFilter(null);
      } else {
        colorFilterAnimation = new ScalarColorFilterAnimation<>(callback);
      }
    }
  }
}
