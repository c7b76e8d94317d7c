/*
 * Provider for ShapeFill.Scale keyframes. Each call to createAnimation builds a new
 * ShapeKeyframeEvaluator over the keyframes held by the base provider.
 */
package app.ui;

import java.util.List;

public final class ShapeKeyframeAnimationProvider extends BaseAnimationProvider<ShapeFill.Scale, ShapeFill.Scale> {

  public ShapeKeyframeAnimationProvider(List<Keyframe<ShapeFill.Scale>> keyframes) {
    super(keyframes);
  }

  @Override
  public BaseKeyframeAnimation<ShapeFill.Scale, ShapeFill.Scale> createAnimation() {
    return new ShapeKeyframeEvaluator(keyframes);
  }
}
