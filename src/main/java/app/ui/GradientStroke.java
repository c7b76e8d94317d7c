/*
 * Strokes a path with a linear or radial gradient whose colors, start point and end point are
 * keyframe animations registered on the owning layer. Each draw picks the gradient type, builds or
 * reuses a shader, installs it on the inherited paint and hands the drawing to StrokeContent.
 * Shaders are cached in two sparse arrays keyed by the quantized progress of the three animations,
 * so frames at the same quantized progress share one shader object. An optional constant-value
 * animation, installed through addValueCallback, can replace the gradient's color array.
 */
package app.ui;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;

import androidx.collection.LongSparseArray;

public final class GradientStroke extends StrokeContent {
   private final LongSparseArray<LinearGradient> linearCache = new LongSparseArray<>();
   private final LongSparseArray<RadialGradient> radialCache = new LongSparseArray<>();
   private final RectF bounds2 = new RectF();
   private final String name;
   private final GradientType gradientType;
   /**
    * Number of quantization buckets per unit of animation progress: the composition duration
    * divided by 32 and truncated. A duration of 3200 gives 100 buckets, and any duration under 32
    * gives 0, which makes every hash 17.
    */
   private final int cacheSteps;
   private final BaseKeyframeAnimation<FingerprintHelper, FingerprintHelper> gradientColor;
   private final BaseKeyframeAnimation<PointF, PointF> startPoint;
   private final BaseKeyframeAnimation<PointF, PointF> endPoint;
   private final boolean hidden;
   /**
    * Null until a callback is registered for Defaults.EMPTY_INTEGER_ARRAY. When set, its Integer[]
    * value overrides colors in resolveColors.
    */
   private ConstantValueAnimation animation;

   public GradientStroke(final AnimationContext context, final BaseLayer layer, final SplitTextRow style) {
      super(context, layer, style.getStyle().toPaintCap(), style.getExtras().toPaintJoin(), style.getAlpha(), style.getTransform(), style.getTrim(), style.getDashPatterns(), style.getDashPattern());
      this.name = style.getName();
      this.gradientType = style.getShape();
      this.hidden = style.isHidden();
      this.cacheSteps = (int)(context.getComposition().getDuration() / 32.0F);
      // Each animation takes this stroke as a listener and is added to the layer, so the layer's
      // progress changes reach all three values used when building shaders.
      this.gradientColor = style.getPaint().createAnimation();
      this.gradientColor.addListener(this);
      layer.addAnimation(this.gradientColor);
      this.startPoint = style.getOpacity().createAnimation();
      this.startPoint.addListener(this);
      layer.addAnimation(this.startPoint);
      this.endPoint = style.getWidthAnimation().createAnimation();
      this.endPoint.addListener(this);
      layer.addAnimation(this.endPoint);
   }

   @Override
   public void drawWithMatrix(Canvas canvas, Matrix parentMatrix, int parentAlpha) {
      if (!this.hidden) {
         this.transformBounds(this.bounds2, parentMatrix, false);
         // A shader may come from the cache, so its local matrix is reset to the current parent
         // matrix on every draw rather than only when it is created.
         final Shader shader = this.gradientType == GradientType.LINEAR ? this.createLinearGradient() : this.createRadialGradient();
         shader.setLocalMatrix(parentMatrix);
         this.paint.setShader(shader);
         super.drawWithMatrix(canvas, parentMatrix, parentAlpha);
      }
   }

   @Override
   public String getName() {
      return this.name;
   }

   private LinearGradient createLinearGradient() {
      // A shader built once is returned for every frame whose quantized progress matches. Only a
      // cache miss reads the current animation values.
      final int hash = this.getGradientHash();
      LinearGradient gradient = this.linearCache.get(hash);
      if (gradient != null) {
         return gradient;
      }

      final PointF startPoint = this.startPoint.getValue();
      final PointF endPoint = this.endPoint.getValue();
      final FingerprintHelper colors = this.gradientColor.getValue();
      gradient = new LinearGradient(startPoint.x, startPoint.y, endPoint.x, endPoint.y, this.resolveColors(colors.getPositions()), colors.getColors(), Shader.TileMode.CLAMP);
      this.linearCache.put(hash, gradient);
      return gradient;
   }

   private RadialGradient createRadialGradient() {
      final int hash = this.getGradientHash();
      RadialGradient gradient = this.radialCache.get(hash);
      if (gradient != null) {
         return gradient;
      }

      final PointF startPoint = this.startPoint.getValue();
      final PointF endPoint = this.endPoint.getValue();
      final FingerprintHelper colors = this.gradientColor.getValue();
      // The radius is the distance from the start point to the end point: start (0,0) and end
      // (3,4) give 5.
      gradient = new RadialGradient(startPoint.x,
         startPoint.y,
         (float)Math.hypot(endPoint.x - startPoint.x, endPoint.y - startPoint.y),
         this.resolveColors(colors.getPositions()),
         colors.getColors(),
         Shader.TileMode.CLAMP);
      this.radialCache.put(hash, gradient);
      return gradient;
   }

   /**
    * Rounds each animation's progress to a bucket and folds the nonzero buckets into a product.
    * With 100 buckets and progress 0.5, 0.25 and 0, start gives 50 and end gives 25. The hash is
    * then 527*50 = 26350, then 31*26350*25 = 20421250, and the zero color bucket is skipped.
    */
   private int getGradientHash() {
      final int startPoint = Math.round(this.startPoint.getProgress() * this.cacheSteps);
      final int endPoint = Math.round(this.endPoint.getProgress() * this.cacheSteps);
      final int gradientColorProgress = Math.round(this.gradientColor.getProgress() * this.cacheSteps);
      int hash = 17;
      if (startPoint != 0) {
         hash = 527 * startPoint;
      }

      if (endPoint != 0) {
         hash = 31 * hash * endPoint;
      }

      if (gradientColorProgress != 0) {
         hash = 31 * hash * gradientColorProgress;
      }

      return hash;
   }

   /**
    * With no override animation, the input array is returned untouched. When the lengths are
    * equal, the override values are written into the passed array itself. When they differ, a
    * fresh array sized to the override is returned instead.
    */
   private int[] resolveColors(final int[] colors) {
      if (this.animation != null) {
         final Integer[] dynamicColors = (Integer[])this.animation.getValue();
         int i = 0;
         int len;
         if (colors.length == dynamicColors.length) {
            while(i < colors.length) {
               colors[i] = dynamicColors[i];
               ++i;
            }
         } else {
            len = dynamicColors.length;

            final int[] colors2 = new int[len];
            for(; i < dynamicColors.length; ++i) {
               colors2[i] = dynamicColors[i];
            }

            return colors2;
         }
      }

      return colors;
   }

   @Override
   public <T> void addValueCallback(final T property, final ValueCallback2<T> callback) {
      super.addValueCallback(property, callback);
      // The property is matched by reference, not by contents. The previous override animation is
      // removed from the layer before it is replaced, so at most one stays registered, and a null
      // callback simply clears it.
      if (property == Defaults.EMPTY_INTEGER_ARRAY) {
         if (this.animation != null) {
            this.layer.removeAnimation(this.animation);
         }

         if (callback == null) {
            this.animation = null;
         } else {
            this.animation = new ConstantValueAnimation<Integer[], Integer[]>(callback);
            this.animation.addListener(this);
            this.layer.addAnimation(this.animation);
         }
      }
   }
}
