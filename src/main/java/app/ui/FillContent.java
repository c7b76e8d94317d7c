/*
 * Draws a filled shape for an animated drawing. appendTo collects the path contents that follow
 * this fill, and each draw merges their paths under the parent matrix into one Path painted with a
 * single Paint. Color, opacity, an optional blur and an optional color filter are keyframe
 * animations registered on the owning layer with this object as listener, so any value change
 * invalidates the drawable. addValueCallback overrides these values or the drop-shadow values,
 * matched by identity against Defaults constants.
 */
package app.ui;

import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

public final class FillContent implements DrawingContent, BaseKeyframeAnimation.AnimationListener, KeyPathElementContent {
    private BaseKeyframeAnimation<ColorFilter, ColorFilter> colorFilter;
    private final BaseKeyframeAnimation<Integer, Integer> colorAnimation;
    private final String contentName;
    private DropShadow dropShadow;
    private final AnimationContext drawable;
    private final boolean hidden;
    private BaseKeyframeAnimation<Float, Float> blurRadius;
    /**
     * Last blur radius applied, so a new mask filter is requested only when the radius changes.
     */
    private float previousBlurRadius;
    private final BaseLayer blurProvider;
    /**
     * Scratch path shared by draw and bounds calculation, reset and refilled on each call.
     */
    private final Path path = new Path();
    private final Paint paint = new ClampedPaint(1);
    /**
     * Filled only by appendTo; the sole source of geometry for drawing and bounds.
     */
    private final List<PathContent> pathContents = new ArrayList<>();
    private final BaseKeyframeAnimation<Integer, Integer> opacityAnimation;

    /**
     * Called by any registered animation when its value changes; the next draw picks up the new
     * values.
     */
    @Override
    public void onValueChanged() {
        this.drawable.invalidateSelf();
    }

    @Override
    public void appendTo(List<ContentNode> contentsBefore, List<ContentNode> contentsAfter) {
        // Only contents after this fill are kept, and only those that are PathContent;
        // contentsBefore is not read.
        for (int i = 0; i < contentsAfter.size(); i++) {
            ContentNode node = contentsAfter.get(i);
            if (node instanceof PathContent) {
                this.pathContents.add((PathContent) node);
            }
        }
    }

    public FillContent(AnimationContext drawable, BaseLayer blurProvider, ShapeFill shapeFill) {
        this.blurProvider = blurProvider;
        this.contentName = shapeFill.getName();
        this.hidden = shapeFill.isHidden();
        this.drawable = drawable;
        // Blur is animated only when the layer has content with a blur effect. Otherwise
        // blurRadius stays null until a blur callback creates one.
        if (blurProvider.getContent() != null) {
            BaseKeyframeAnimation<Float, Float> createAnimation = blurProvider.getContent().getBlurEffect().createAnimation();
            this.blurRadius = createAnimation;
            createAnimation.addListener(this);
            blurProvider.addAnimation(this.blurRadius);
        }
        // A drop shadow exists only when the layer has a transform; without it every shadow
        // callback is ignored.
        if (blurProvider.getTransform() != null) {
            this.dropShadow = new DropShadow(this, blurProvider, blurProvider.getTransform());
        }
        // Without both a color and an opacity, both animations stay null and the constructor
        // returns before setting the path fill type.
        if (shapeFill.getColor() == null || shapeFill.getOpacity() == null) {
            this.colorAnimation = null;
            this.opacityAnimation = null;
            return;
        }
        // Each animation gets this object as listener and is registered on the layer.
        this.path.setFillType(shapeFill.getFillType());
        BaseKeyframeAnimation<Integer, Integer> colorKeyframeAnimation = shapeFill.getColor().createAnimation();
        this.colorAnimation = colorKeyframeAnimation;
        colorKeyframeAnimation.addListener(this);
        blurProvider.addAnimation(this.colorAnimation);
        BaseKeyframeAnimation<Integer, Integer> createAnimation2 = shapeFill.getOpacity().createAnimation();
        this.opacityAnimation = createAnimation2;
        createAnimation2.addListener(this);
        blurProvider.addAnimation(this.opacityAnimation);
    }

    @Override
    public String getName() {
        return this.contentName;
    }

    @Override
    public void drawWithMatrix(Canvas canvas, Matrix parentMatrix, int parentAlpha) {
        // The field is read from isHidden(); when it is true nothing is drawn and the trace
        // section is not opened.
        if (this.hidden) {
            return;
        }
        trace.begin("FillContent#draw");
        int color = ((ColorKeyframeAnimation) this.colorAnimation).getIntValue();
        // opacity is a percentage, scaled by the parent alpha
        int alpha = (int) (parentAlpha / 255.0f * this.opacityAnimation.getValue().intValue() / 100.0f * 255.0f);
        // The clamped alpha goes into the top byte, and the animated color keeps its low 24 RGB
        // bits. For example, parentAlpha 255 with opacity 50 gives 255/255*50/100*255 = 127.5,
        // which the int cast truncates to 127.
        this.paint.setColor((MathUtils.clamp(alpha, 0, 255) << 24) | (color & 16777215));
        BaseKeyframeAnimation<ColorFilter, ColorFilter> baseKeyframeAnimation = this.colorFilter;
        // Once set, a color filter is reapplied on every draw and stays on the paint until a null
        // callback clears it.
        if (baseKeyframeAnimation != null) {
            this.paint.setColorFilter(baseKeyframeAnimation.getValue());
        }
        BaseKeyframeAnimation<Float, Float> baseKeyframeAnimation2 = this.blurRadius;
        if (baseKeyframeAnimation2 != null) {
            float radius = baseKeyframeAnimation2.getValue().floatValue();
            // A zero radius removes any blur. A nonzero radius equal to the last one keeps the
            // current mask filter instead of asking the layer for a new one.
            if (radius == 0.0f) {
                this.paint.setMaskFilter(null);
            } else if (radius != this.previousBlurRadius) {
                BlurMaskFilter blur = this.blurProvider.getBlurMaskFilter(radius);
                this.paint.setMaskFilter(blur);
            }
            this.previousBlurRadius = radius;
        }
        DropShadow dropShadow = this.dropShadow;
        // Shadow settings go onto the same paint just before the path is drawn.
        if (dropShadow != null) {
            dropShadow.applyTo(this.paint);
        }
        this.path.reset();
        // Each sub-path is transformed by parentMatrix as it is added, so the combined path is
        // already in canvas space.
        for (int i = 0; i < this.pathContents.size(); i++) {
            this.path.addPath(this.pathContents.get(i).getPath(), parentMatrix);
        }
        canvas.drawPath(this.path, this.paint);
        trace.end("FillContent#draw");
    }

    @Override
    public void transformBounds(RectF bounds, Matrix parentMatrix, boolean applyParents) {
        // Builds the path the same way as draw, then grows the bounds by 1 on each side; for
        // example 0,0,10,10 becomes -1,-1,11,11.
        this.path.reset();
        for (int i = 0; i < this.pathContents.size(); i++) {
            this.path.addPath(this.pathContents.get(i).getPath(), parentMatrix);
        }
        this.path.computeBounds(bounds, false);
        bounds.set(bounds.left - 1.0f, bounds.top - 1.0f, bounds.right + 1.0f, bounds.bottom + 1.0f);
    }

    @Override
    public void resolveKeyPath(KeyPath keyPath, int depth, List<KeyPath> accumulator, KeyPath currentPartialKeyPath) {
        // The shared helper does the matching, with this content as the target.
        MathUtils.resolveKeyPath(keyPath, depth, accumulator, currentPartialKeyPath, this);
    }

    @Override
    public <T> void addValueCallback(T property, ValueCallback2<T> callback) {
        // The property is compared by reference with Defaults constants; the first match wins, and
        // an unmatched property changes nothing.
        if (property == Defaults.CONST_INT_1) {
            this.colorAnimation.setValueCallback((ValueCallback2<Integer>) callback);
            return;
        }
        if (property == Defaults.CONST_INT_4) {
            this.opacityAnimation.setValueCallback((ValueCallback2<Integer>) callback);
            return;
        }
        if (property == Defaults.DEFAULT_COLOR_FILTER) {
            // The previous color filter animation is removed from the layer before it is replaced
            // or cleared.
            BaseKeyframeAnimation<ColorFilter, ColorFilter> baseKeyframeAnimation = this.colorFilter;
            if (baseKeyframeAnimation != null) {
                this.blurProvider.removeAnimation(baseKeyframeAnimation);
            }
            // A null callback drops the filter animation and clears the filter on the paint at
            // once, without waiting for a draw.
            if (callback == null) {
                this.colorFilter = null;
                this.paint.setColorFilter(null);
                return;
            }
            ConstantValueAnimation constantValueAnimation = new ConstantValueAnimation(callback);
            this.colorFilter = constantValueAnimation;
            constantValueAnimation.addListener(this);
            this.blurProvider.addAnimation(this.colorFilter);
            return;
        }
        if (property == Defaults.CONST_FLOAT_17) {
            // An existing blur animation just takes the callback. Otherwise a constant animation
            // built from the callback becomes the blur source and is registered like the others.
            if (this.blurRadius != null) {
                this.blurRadius.setValueCallback((ValueCallback2<Float>) callback);
                return;
            }
            ConstantValueAnimation constantValueAnimation2 = new ConstantValueAnimation(callback);
            this.blurRadius = constantValueAnimation2;
            constantValueAnimation2.addListener(this);
            this.blurProvider.addAnimation(this.blurRadius);
            return;
        }
        // Drop-shadow properties take effect only when the constructor created a drop shadow.
        if (property == Defaults.CONST_INT_5 && this.dropShadow != null) {
            this.dropShadow.setShadowColor((ValueCallback2<Integer>) callback);
            return;
        }
        if (property == Defaults.CONST_FLOAT_15B && this.dropShadow != null) {
            this.dropShadow.setShadowOpacity((ValueCallback2<Float>) callback);
            return;
        }
        if (property == Defaults.CONST_FLOAT_16B && this.dropShadow != null) {
            this.dropShadow.setShadowDirection((ValueCallback2<Float>) callback);
            return;
        }
        if (property == Defaults.CONST_FLOAT_17B && this.dropShadow != null) {
            this.dropShadow.setShadowDistance((ValueCallback2<Float>) callback);
            return;
        }
        if (property == Defaults.CONST_FLOAT_18 && this.dropShadow != null) {
            this.dropShadow.setShadowBlur((ValueCallback2<Float>) callback);
        }
    }
}
