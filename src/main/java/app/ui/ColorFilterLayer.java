/*
 * Strokes a shape in one animated colour, with an optional animated colour filter. The colour
 * comes from the style's colour animation. It is registered on the owning layer and read on each
 * draw. Before the superclass strokes the path, drawWithMatrix pushes the current colour and
 * filter into the shared paint. addValueCallback lets callers override the colour, or install,
 * replace or clear the filter animation.
 */
package app.ui;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;

public final class ColorFilterLayer extends StrokeContent {
  /**
   * Animation built from the style's colour. drawWithMatrix casts it to ColorKeyframeAnimation to
   * read an int colour.
   */
  private final BaseKeyframeAnimation<Integer, Integer> opacityAnimation2;
  /**
   * Null until a COLOR_FILTER callback is installed. While null, drawWithMatrix leaves the paint's
   * filter as it is.
   */
  private BaseKeyframeAnimation<ColorFilter, ColorFilter> colorFilterAnimation2;
  private final BaseLayer drawable2;
  private final String layerName;
  private final boolean hidden;

  public ColorFilterLayer(final AnimationContext lottieDrawable2, final BaseLayer layer2, final StyleSpec fill) {
    super(
        lottieDrawable2,
        layer2,
        fill.getCapType().toPaintCap(),
        fill.getJoinType().toPaintJoin(),
        fill.getMiterLimit(),
        fill.getOpacity(),
        fill.getWidth(),
        fill.getLineDashPattern(),
        fill.getDashOffset());

    this.drawable2 = layer2;
    this.layerName = fill.getName();
    this.hidden = fill.isHidden();

    opacityAnimation2 = fill.getColor().createAnimation();
    // Registering the listener and adding the animation to the layer lets colour changes trigger
    // redraws and follow the layer's progress.
    opacityAnimation2.addListener(this);
    drawable2.addAnimation(opacityAnimation2);
  }

  @Override public void drawWithMatrix(final Canvas canvas, final Matrix parentMatrix, final int parentAlpha) {
    if (hidden) {
      return;
    }
    // The colour is set on every draw, so the paint always reflects the animation's current frame.
    paint.setColor(((ColorKeyframeAnimation) opacityAnimation2).getIntValue());

    if (colorFilterAnimation2 != null) {
      paint.setColorFilter(colorFilterAnimation2.getValue());
    }

    super.drawWithMatrix(canvas, parentMatrix, parentAlpha);
  }

  @Override public String getName() {
    return layerName;
  }


  @Override public <T> void addValueCallback(T property, ValueCallback2<T> callback) {
    super.addValueCallback(property, callback);
    // Property keys are compared by identity, so only the exact constant objects match.
    if (property == PropertyKeys.STROKE_COLOR) {
      opacityAnimation2.setValueCallback((ValueCallback2<Integer>) callback);
    } else if (property == PropertyKeys.COLOR_FILTER) {
      // The old filter animation is detached from the layer first, so replacing it does not leave
      // a stale animation driven by the layer.
      if (colorFilterAnimation2 != null) {
        drawable2.removeAnimation(colorFilterAnimation2);
      }

      // A null callback removes the filter. A non-null one is wrapped in a constant animation
      // whose value always comes from the callback.
      if (callback == null) {
        colorFilterAnimation2 = null;
      } else {
        colorFilterAnimation2 = new ConstantValueAnimation<>((ValueCallback2<ColorFilter>) callback);
        colorFilterAnimation2.addListener(this);
        drawable2.addAnimation(colorFilterAnimation2);
      }
    }
  }

}
