/*
 * Fills the union of sibling paths with a linear or radial gradient whose colors and end points
 * are animated. The constructor turns the fill data into keyframe animations, registers each with
 * the layer and listens to them, so every change triggers a redraw; it adds blur and drop shadow
 * only when the layer provides them. drawWithMatrix merges the child paths collected by appendTo
 * and reuses or creates a shader keyed by animation progress. It then applies the color filter,
 * blur, shadow and opacity before drawing. addValueCallback swaps in caller-supplied values for
 * these properties.
 */
package app.ui;

import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;

import androidx.collection.LongSparseArray;

import java.util.ArrayList;
import java.util.List;

public final class GradientFillContent implements MatrixDrawable, BaseKeyframeAnimation.Listener, ContentCallback {
    private final boolean hidden;
    private final Path path = new Path();
    private final Paint paint = new ClampedPaint(1);
    private final BaseLayer layer;
    private final RectF bounds = new RectF();
    private final List<PathContent> contents = new ArrayList<>();
    private final GradientType gradientType;
    private final BaseKeyframeAnimation<Integer, Integer> opacity;
    private final BaseKeyframeAnimation<FingerprintHelper, FingerprintHelper> gradientColors;
    private final BaseKeyframeAnimation<PointF, PointF> startPoint;
    private final BaseKeyframeAnimation<PointF, PointF> endPoint;
    private final String name;
    private final int cacheScale;
    private final AnimationContext drawable;
    private final LongSparseArray<LinearGradient> linearGradientCache = new LongSparseArray<>();
    private final LongSparseArray<RadialGradient> radialGradientCache = new LongSparseArray<>();
    private ConstantValueAnimation colorCallback;
    private BaseKeyframeAnimation<ColorFilter, ColorFilter> colorFilterCallback;
    private BaseKeyframeAnimation<Float, Float> blurCallback;
    private DropShadowKeyframeAnimation dropShadow;
    private float lastBlurRadius = 0f;

    public GradientFillContent(AnimationContext drawable, BaseLayer layer, FragmentHelper fill) {
        this.layer = layer;
        name = fill.getTag();
        // When the fill's isEnabled is true the content counts as hidden, and drawWithMatrix
        // returns without drawing.
        hidden = fill.isEnabled();
        this.drawable = drawable;
        gradientType = fill.getSettings();
        path.setFillType(fill.getFillType());
        // Progress steps used to key the gradient caches. A 3200 ms composition gives 100, so
        // gradients are reused within each 1% of progress. Below 32 ms the scale is 0, and every
        // frame shares one cache entry.
        cacheScale = (int) (drawable.getComposition().getDurationMs() / 32f);

        gradientColors =
                fill.getSizeSpec().createAnimation();
        gradientColors.addListener(this);
        layer.addAnimation(gradientColors);

        opacity = fill.getMode().createAnimation();
        opacity.addListener(this);
        layer.addAnimation(opacity);

        startPoint = fill.getTextSpec().createAnimation();
        startPoint.addListener(this);
        layer.addAnimation(startPoint);

        endPoint = fill.getIconSpec().createAnimation();
        endPoint.addListener(this);
        layer.addAnimation(endPoint);

        if (layer.getContent() != null) {
            blurCallback = layer.getContent().getBlurEffect().createAnimation();
            blurCallback.addListener(this);
            layer.addAnimation(blurCallback);
        }

        if (layer.getTransform() != null) {
            dropShadow = new DropShadowKeyframeAnimation(this, layer,
                    layer.getTransform());
        }
    }

    @Override
    public void onValueChanged() {
        drawable.invalidateSelf();
    }

    @Override
    public void appendTo(List<Renderer> contentsBefore, List<Renderer> contentsAfter) {
        // Only PathContent items after this fill in the list contribute to the filled area.
        for (int i = 0; i < contentsAfter.size(); i++) {
            Renderer content = contentsAfter.get(i);
            if (content instanceof PathContent) {
                contents.add((PathContent) content);
            }
        }
    }

    @Override
    public void drawWithMatrix(Canvas canvas, Matrix parentMatrix, int parentAlpha) {
        if (hidden) {
            return;
        }

        AppContext2.beginSection("GradientFillContent#draw");
        // The path is rebuilt on every draw from the current child paths, already mapped through
        // parentMatrix.
        path.reset();

        for (int i = 0; i < contents.size(); i++) {
            path.addPath(contents.get(i).getPath(), parentMatrix);
        }

        path.computeBounds(bounds, false);

        Shader shader;
        if (gradientType == GradientType.LINEAR) {
            shader = createLinearGradient();
        } else {
            shader = createRadialGradient();
        }

        // The shader gets the same parentMatrix so its gradient coordinates line up with the
        // transformed path.
        shader.setLocalMatrix(parentMatrix);
        paint.setShader(shader);

        if (colorFilterCallback != null) {
            paint.setColorFilter(colorFilterCallback.getValue());
        }

        // A radius of 0 removes the mask. A new BlurMaskFilter is made only when the radius
        // differs from the previous draw; otherwise the filter already on the paint stays.
        if (blurCallback != null) {
            float blurRadius = blurCallback.getValue();
            if (blurRadius == 0f) {
                paint.setMaskFilter(null);
            } else if (blurRadius != lastBlurRadius) {
                BlurMaskFilter blurMask = new BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.NORMAL);
                paint.setMaskFilter(blurMask);
            }
            lastBlurRadius = blurRadius;
        }

        if (dropShadow != null) {
            dropShadow.applyTo(paint);
        }

        // Combines the parent alpha (0–255) with the opacity percentage (0–100). For example,
        // parentAlpha 255 and opacity 50 give 127, which is then clamped to 0–255.
        int alpha = (int) ((parentAlpha / 255f * opacity.getValue() / 100f) * 255);
        paint.setAlpha(MathUtils.clamp(alpha, 0, 255));

        canvas.drawPath(path, paint);
        AppContext2.endSection("GradientFillContent#draw");
    }

    @Override
    public void transformBounds(RectF boundsOut, Matrix parentMatrix,
                                boolean applyParents) {
        // Uses the same union of child paths as the draw, so the reported bounds match the filled
        // area.
        path.reset();
        for (int i = 0; i < contents.size(); i++) {
            path.addPath(contents.get(i).getPath(), parentMatrix);
        }
        path.computeBounds(boundsOut, false);

        // Pad the bounds by one pixel on each side.
        boundsOut.set(
                boundsOut.left - 1f,
                boundsOut.top - 1f,
                boundsOut.right + 1f,
                boundsOut.bottom + 1f);
    }

    @Override
    public String getName() {
        return name;
    }

    private LinearGradient createLinearGradient() {
        // A cache hit returns the stored shader without reading the animations or allocating.
        long hash = gradientHash();
        LinearGradient gradient = linearGradientCache.get(hash);
        if (gradient != null) {
            return gradient;
        }

        PointF startPoint = this.startPoint.getValue();
        PointF endPoint = this.endPoint.getValue();

        FingerprintHelper gradientColor = gradientColors.getValue();
        // The int array from getPositions supplies the colors, possibly overridden by the color
        // callback. The float array from getColors supplies the stop offsets.
        int[] colors = resolveColors(gradientColor.getPositions());
        float[] positions = gradientColor.getColors();

        gradient = new LinearGradient(
                startPoint.x, startPoint.y, endPoint.x, endPoint.y, colors, positions,
                Shader.TileMode.CLAMP);

        linearGradientCache.put(hash, gradient);
        return gradient;
    }

    private RadialGradient createRadialGradient() {
        long hash = gradientHash();
        RadialGradient gradient = radialGradientCache.get(hash);
        if (gradient != null) {
            return gradient;
        }

        PointF startPoint = this.startPoint.getValue();
        PointF endPoint = this.endPoint.getValue();

        FingerprintHelper gradientColor = gradientColors.getValue();
        int[] colors = resolveColors(gradientColor.getPositions());
        float[] positions = gradientColor.getColors();

        float x0 = startPoint.x;
        float y0 = startPoint.y;
        float x1 = endPoint.x;
        float y1 = endPoint.y;
        // The radius is the start-to-end distance, centered on the start point. Start (0,0) and
        // end (3,4) give a radius of 5.
        float r = (float) Math.hypot(x1 - x0, y1 - y0);
        // Zero radius is invalid, so use a tiny one instead.
        if (r <= 0) {
            r = 0.001f;
        }
        gradient = new RadialGradient(x0, y0, r, colors, positions, Shader.TileMode.CLAMP);

        radialGradientCache.put(hash, gradient);
        return gradient;
    }

    private int gradientHash() {
        // Each progress is scaled by cacheScale, rounded, and multiplied into the hash, and a zero
        // term is skipped. With cacheScale 100 and progress 0.5, 0 and 0.2 the hash is
        // 17*31*50*31*20 = 16337000. The int is then used as the long cache key.
        int startPointProgress = Math.round(startPoint.getProgress() * cacheScale);
        int endPointProgress = Math.round(endPoint.getProgress() * cacheScale);
        int colorProgress = Math.round(gradientColors.getProgress() * cacheScale);

        int hash = 17;
        if (startPointProgress != 0) {
            hash = hash * 31 * startPointProgress;
        }
        if (endPointProgress != 0) {
            hash = hash * 31 * endPointProgress;
        }
        if (colorProgress != 0) {
            hash = hash * 31 * colorProgress;
        }
        return hash;
    }

    /**
     * Returns the given array unchanged when no color callback is set.
     */
    private int[] resolveColors(int[] positions) {
        if (colorCallback != null) {
            Integer[] callbackPositions = (Integer[]) colorCallback.getValue();
            // With the same number of colors, copy the override values in place.
            if (positions.length == callbackPositions.length) {
                for (int i = 0; i < positions.length; i++) {
                    positions[i] = callbackPositions[i];
                }
            } else {
                // Otherwise replace the array with one sized to the override.
                positions = new int[callbackPositions.length];
                for (int i = 0; i < callbackPositions.length; i++) {
                    positions[i] = callbackPositions[i];
                }
            }
        }
        return positions;
    }

    @Override
    public void resolveKeyPath(KeyPath keyPath, int depth,
                               List<KeyPath> accumulator,
                               KeyPath currentPartialKeyPath) {
        MathUtils.resolveKeyPath(keyPath, depth, accumulator, currentPartialKeyPath, this);
    }

    @Override
    public <T> void addValueCallback(T property,
                                     ValueCallback2<T> callback) {
        if (property == Defaults.OPACITY) {
            opacity.setValueCallback((ValueCallback2<Integer>) callback);
        } else if (property == Defaults.DEFAULT_COLOR_FILTER) {
            // The previous color filter animation is detached before being replaced, so only one
            // stays registered. A null callback also clears the paint's filter.
            if (colorFilterCallback != null) {
                layer.removeAnimation(colorFilterCallback);
            }

            if (callback == null) {
                colorFilterCallback = null;
                paint.setColorFilter(null);
            } else {
                colorFilterCallback = new ConstantValueAnimation<>((ValueCallback2<ColorFilter>) callback);
                colorFilterCallback.addListener(this);
                layer.addAnimation(colorFilterCallback);
            }
        } else if (property == Defaults.EMPTY_INTEGER_ARRAY) {
            if (colorCallback != null) {
                layer.removeAnimation(colorCallback);
            }

            if (callback == null) {
                colorCallback = null;
            } else {
                // Cached gradients hold the old colors, so both caches are emptied before the new
                // color callback applies.
                linearGradientCache.clear();
                radialGradientCache.clear();

                colorCallback = new ConstantValueAnimation<>(callback);
                colorCallback.addListener(this);
                layer.addAnimation(colorCallback);
            }
        } else if (property == Defaults.CONST_FLOAT_17) {
            // An existing blur animation just receives the callback. Otherwise a constant
            // animation is created, observed and registered, so blur works even when the layer
            // supplied none.
            if (blurCallback != null) {
                blurCallback.setValueCallback((ValueCallback2<Float>) callback);
            } else {
                blurCallback = new ConstantValueAnimation<>((ValueCallback2<Float>) callback);
                blurCallback.addListener(this);
                layer.addAnimation(blurCallback);
            }
        } else if (property == Defaults.CONST_INT_5 && dropShadow != null) {
            dropShadow.setColorCallback((ValueCallback2<Integer>) callback);
        } else if (property == Defaults.CONST_FLOAT_15B && dropShadow != null) {
            dropShadow.setOpacityCallback((ValueCallback2<Float>) callback);
        } else if (property == Defaults.CONST_FLOAT_16B && dropShadow != null) {
            dropShadow.setDirectionCallback((ValueCallback2<Float>) callback);
        } else if (property == Defaults.CONST_FLOAT_17B && dropShadow != null) {
            dropShadow.setDistanceCallback((ValueCallback2<Float>) callback);
        } else if (property == Defaults.CONST_FLOAT_18 && dropShadow != null) {
            dropShadow.setRadiusCallback((ValueCallback2<Float>) callback);
        }
    }
}
