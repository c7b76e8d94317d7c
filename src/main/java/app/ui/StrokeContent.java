/*
 * Draws an animated stroke over a set of paths. The constructor turns opacity, width, dash and
 * offset descriptions into keyframe animations, registers them on the layer and listens to each
 * one. appendTo sorts the following path providers into trim groups, each tied to an individually
 * applied trim path or to none. On every drawWithMatrix call the paint is set from the current
 * values (alpha, width, dash, color filter, blur). Each group's paths are then combined under the
 * parent matrix and drawn, cut to the trim window when the group has a trim path. path, tempPath,
 * bounds and pathMeasure are scratch objects reused across calls.
 */
package app.ui;

import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

public abstract class StrokeContent implements BaseKeyframeAnimation.Listener, ContentCallback, MatrixDrawable {
    private final Path path = new Path();
    private final Path tempPath = new Path();
    private final RectF bounds = new RectF();
    /**
     * Reused buffer with one slot per dash animation, refilled on each draw.
     */
    private final float[] dashValues;
    private final DrawContext drawable;
    protected final BaseLayer layer;
    private final BaseKeyframeAnimation<?, Integer> opacityAnimation;
    private final BaseKeyframeAnimation<?, Float> widthAnimation;
    final Paint paint;
    private final BaseKeyframeAnimation<?, Float> offsetAnimation;
    private final List<BaseKeyframeAnimation<?, Float>> dashAnimations;
    private final List<StrokeContent.TrimGroup> trimGroups;
    /**
     * Stays null until a color filter callback is set through addValueCallback.
     */
    private BaseKeyframeAnimation<ColorFilter, ColorFilter> colorFilterAnimation;
    private BaseKeyframeAnimation<Float, Float> blurAnimation;
    /**
     * Exists only when the layer had a transform at construction; without it, the dash callbacks
     * in addValueCallback are ignored.
     */
    private DashPatternAnimation dashPattern;
    private final PathMeasure pathMeasure = new PathMeasure();

    StrokeContent(DrawContext drawable, BaseLayer layer, Paint.Cap cap, Paint.Join join, float miterLimit, TransformValues animOpacity, DashPattern width, List<DashPattern> dashPatternWidth, DashPattern offset) {
        this.trimGroups = new ArrayList();
        this.paint = new ClampedPaint(1);
        this.lastBlurRadius = 0.0F;
        this.drawable = drawable;
        this.layer = layer;
        this.paint.setStyle(Paint.Style.STROKE);
        this.paint.setStrokeCap(cap);
        this.paint.setStrokeJoin(join);
        this.paint.setStrokeMiter(miterLimit);
        this.opacityAnimation = animOpacity.createOpacityAnimation();
        this.widthAnimation = width.createAnimation();
        if (offset == null) {
            this.offsetAnimation = null;
        } else {
            this.offsetAnimation = offset.createAnimation();
        }

        // Each dash animation keeps its list index, so in applyDashPattern the even slots are dash
        // lengths and the odd slots are gaps.
        this.dashAnimations = new ArrayList(dashPatternWidth.size());
        this.dashValues = new float[dashPatternWidth.size()];

        int i;
        for(i = 0; i < dashPatternWidth.size(); ++i) {
            this.dashAnimations.add(dashPatternWidth.get(i).createAnimation());
        }

        // Registering the animations on the layer lets the layer advance them; this object is
        // added as a listener to each one below.
        layer.addAnimation(this.opacityAnimation);
        layer.addAnimation(this.widthAnimation);

        for(i = 0; i < this.dashAnimations.size(); ++i) {
            layer.addAnimation(this.dashAnimations.get(i));
        }

        if (this.offsetAnimation != null) {
            layer.addAnimation(this.offsetAnimation);
        }

        this.opacityAnimation.addListener(this);
        this.widthAnimation.addListener(this);

        for(i = 0; i < dashPatternWidth.size(); ++i) {
            this.dashAnimations.get(i).addListener(this);
        }

        if (this.offsetAnimation != null) {
            this.offsetAnimation.addListener(this);
        }

        // Blur is created only when the layer has a blur effect. Without one, blur can still be
        // added later through addValueCallback.
        if (layer.getBlurEffect() != null) {
            this.blurAnimation = layer.getBlurEffect().getBlurAnimation().createAnimation();
            this.blurAnimation.addListener(this);
            layer.addAnimation(this.blurAnimation);
        }

        if (layer.getTransform() != null) {
            this.dashPattern = new DashPatternAnimation(this, layer, layer.getTransform());
        }

    }

    @Override
    public void invalidate() {
        this.drawable.invalidateSelf();
    }

    @Override
    public void appendTo(List<ContentNode> contentsBefore, List<ContentNode> contentsAfter) {
        TrimPathContent trimPathBefore = null;

        StrokeContent.TrimGroup currentGroup;
        int i;
        // Scanning backwards and overwriting leaves the earliest individually applied trim path in
        // contentsBefore. It governs the providers in contentsAfter that come after the last
        // individual trim path there.
        for(i = contentsBefore.size() - 1; i >= 0; --i) {
            ContentNode content = contentsBefore.get(i);
            if (content instanceof TrimPathContent && ((TrimPathContent)content).getType() == TrimPathValues.Mode.INDIVIDUALLY) {
                trimPathBefore = (TrimPathContent)content;
            }
        }

        if (trimPathBefore != null) {
            trimPathBefore.addListener(this);
        }

        currentGroup = null;

        // Scanning from the end, each individual trim path starts a new group and claims the
        // providers listed before it. Other trim modes do not split groups. For example, [A, B, T,
        // C] gives group(T) = {B, A} and group(trimPathBefore) = {C}.
        for(i = contentsAfter.size() - 1; i >= 0; --i) {
            ContentNode content = contentsAfter.get(i);
            if (content instanceof TrimPathContent) {
                TrimPathContent trimPath = (TrimPathContent)content;
                if (trimPath.getType() == TrimPathValues.Mode.INDIVIDUALLY) {
                    if (currentGroup != null) {
                        this.trimGroups.add(currentGroup);
                    }

                    currentGroup = new StrokeContent.TrimGroup(trimPath);
                    trimPath.addListener(this);
                    continue;
                }
            }

            if (content instanceof PathProvider) {
                if (currentGroup == null) {
                    currentGroup = new StrokeContent.TrimGroup(trimPathBefore);
                }

                // Providers are stored in reverse list order, so the draw loops walk contents from
                // the end to restore the original order.
                currentGroup.contents.add((PathProvider)content);
            }
        }

        if (currentGroup != null) {
            this.trimGroups.add(currentGroup);
        }

    }

    @Override
    public void drawWithMatrix(Canvas canvas, Matrix parentMatrix, int parentAlpha) {
        // Every exit path ends the profiling section begun here, so begin and end calls stay
        // paired.
        AppContext2.beginSection("StrokeContent#draw");
        if (DrawUtils.hasZeroScale(parentMatrix)) {
            AppContext2.endSection("StrokeContent#draw");
        } else {
            // Opacity is a 0–100 percentage applied to the parent alpha. parentAlpha 255 with
            // opacity 50 gives 255/255*50/100*255 = 127.5, truncated to 127.
            int alpha = (int)((float)parentAlpha / 255.0F * (float)((IntKeyframeAnimation)this.opacityAnimation).getIntValue() / 100.0F * 255.0F);
            this.paint.setAlpha(MathUtils.clamp(alpha, 0, 255));
            // Width is multiplied by the matrix scale so stroke thickness follows the parent
            // transform. A zero or negative result skips drawing.
            this.paint.setStrokeWidth(((FloatKeyframeEvaluator)this.widthAnimation).getStartProgress() * DrawUtils.getScale(parentMatrix));
            if (this.paint.getStrokeWidth() <= 0.0F) {
                AppContext2.endSection("StrokeContent#draw");
            } else {
                this.applyDashPattern(parentMatrix);
                if (this.colorFilterAnimation != null) {
                    this.paint.setColorFilter(this.colorFilterAnimation.getValue());
                }

                if (this.blurAnimation != null) {
                    float blurRadius = this.blurAnimation.getValue();
                    // A zero radius clears the mask filter. A new filter is fetched only when the
                    // radius differs from the last one, so an unchanged blur reuses the paint's
                    // current filter.
                    if (blurRadius == 0.0F) {
                        this.paint.setMaskFilter(null);
                    } else if (blurRadius != this.lastBlurRadius) {
                        BlurMaskFilter blurFilter = this.layer.getBlurMaskFilter(blurRadius);
                        this.paint.setMaskFilter(blurFilter);
                    }

                    this.lastBlurRadius = blurRadius;
                }

                if (this.dashPattern != null) {
                    this.dashPattern.applyTo(this.paint);
                }

                // A group without a trim path is built into the shared path and drawn with one
                // drawPath call.
                for(int i = 0; i < this.trimGroups.size(); ++i) {
                    StrokeContent.TrimGroup group = this.trimGroups.get(i);
                    if (group.trimPath != null) {
                        this.applyTrimPath(canvas, group, parentMatrix);
                    } else {
                        AppContext2.beginSection("StrokeContent#buildPath");
                        this.path.reset();

                        for(int j = group.contents.size() - 1; j >= 0; --j) {
                            this.path.addPath(group.contents.get(j).getPath(), parentMatrix);
                        }

                        AppContext2.endSection("StrokeContent#buildPath");
                        AppContext2.beginSection("StrokeContent#drawPath");
                        canvas.drawPath(this.path, this.paint);
                        AppContext2.endSection("StrokeContent#drawPath");
                    }
                }

                AppContext2.endSection("StrokeContent#draw");
            }
        }
    }

    private void applyTrimPath(Canvas canvas, StrokeContent.TrimGroup trimPathGroup, Matrix parentMatrix) {
        AppContext2.beginSection("StrokeContent#applyTrimPath");
        if (trimPathGroup.trimPath == null) {
            AppContext2.endSection("StrokeContent#applyTrimPath");
        } else {
            this.path.reset();

            for(int j = trimPathGroup.contents.size() - 1; j >= 0; --j) {
                this.path.addPath(trimPathGroup.contents.get(j).getPath(), parentMatrix);
            }

            float start = (Float)trimPathGroup.trimPath.createStartAnimation().getValue() / 100.0F;
            float end = (Float)trimPathGroup.trimPath.createEndAnimation().getValue() / 100.0F;
            float offset = (Float)trimPathGroup.trimPath.createOffsetAnimation().getValue() / 360.0F;
            // Trim start and end are percentages and the offset is in degrees; start 25 and offset
            // 90 both become 0.25. A start below 0.01 with an end above 0.99 covers the whole
            // path, so it is drawn untrimmed.
            if (start >= 0.01F || end <= 0.99F) {
                this.pathMeasure.setPath(this.path, false);
                float totalLength = this.pathMeasure.getLength();

                // getLength measures only the current contour, so the loop adds the length of
                // every remaining contour of the combined path.
                while(this.pathMeasure.nextContour()) {
                    totalLength += this.pathMeasure.getLength();
                }

                // trim window as absolute lengths along all contours
                float offsetLength = offset * totalLength;
                float startLength = start * totalLength + offsetLength;
                // endLength is capped at one unit short of a full lap, so the window never wraps
                // round to cover the whole path again.
                float endLength = Math.min(end * totalLength + offsetLength, startLength + totalLength - 1.0F);
                float currentLength = 0.0F;

                for(int i = trimPathGroup.contents.size() - 1; i >= 0; --i) {
                    this.tempPath.set(trimPathGroup.contents.get(i).getPath());
                    this.tempPath.transform(parentMatrix);
                    this.pathMeasure.setPath(this.tempPath, false);
                    float length = this.pathMeasure.getLength();
                    float endMinusLength;
                    // the window wraps past the end of the path into this segment
                    if (endLength > totalLength && (endMinusLength = endLength - totalLength) < currentLength + length && currentLength < endMinusLength) {
                        float startValue = startLength > totalLength ? (startLength - totalLength) / length : 0.0F;
                        float endValue = Math.min(endMinusLength / length, 1.0F);
                        DrawUtils.trimPath(this.tempPath, startValue, endValue, 0.0F);
                        canvas.drawPath(this.tempPath, this.paint);
                    } else {
                        float currentEndLength = currentLength + length;
                        // Skips paths that end before the window starts or begin after it ends. A
                        // path lying fully inside the window is drawn whole.
                        if (!(currentEndLength < startLength) && !(currentLength > endLength)) {
                            if (currentEndLength <= endLength && startLength < currentLength) {
                                canvas.drawPath(this.tempPath, this.paint);
                            } else {
                                // Without wrap, take start 0.25, end 0.75 and offset 0 over two
                                // 100-long paths. Then startLength is 50 and endLength is 150, so
                                // the first path draws 0.5 to 1 and the second draws 0 to 0.5.
                                float startValue = startLength < currentLength ? 0.0F : (startLength - currentLength) / length;
                                float endValue = endLength > currentEndLength ? 1.0F : (endLength - currentLength) / length;
                                DrawUtils.trimPath(this.tempPath, startValue, endValue, 0.0F);
                                canvas.drawPath(this.tempPath, this.paint);
                            }
                        }
                    }

                    // currentLength becomes the start position of the next path along the combined
                    // length.
                    currentLength += length;
                }

                AppContext2.endSection("StrokeContent#applyTrimPath");
            } else {
                // The window covers nearly the whole path, so the combined path is drawn without
                // trimming.
                canvas.drawPath(this.path, this.paint);
                AppContext2.endSection("StrokeContent#applyTrimPath");
            }
        }
    }

    @Override
    public void transformBounds(RectF outBounds, Matrix parentMatrix, boolean applyParents) {
        AppContext2.beginSection("StrokeContent#getBounds");
        this.path.reset();

        // Gathers every group's paths, trimmed or not, so the bounds cover the full untrimmed
        // stroke.
        for(int i = 0; i < this.trimGroups.size(); ++i) {
            StrokeContent.TrimGroup group = this.trimGroups.get(i);

            for(int j = 0; j < group.contents.size(); ++j) {
                this.path.addPath(group.contents.get(j).getPath(), parentMatrix);
            }
        }

        this.path.computeBounds(this.bounds, false);
        // Bounds grow by half the unscaled animated width on each side. For example, left 10 and
        // right 20 with width 4 give 8 to 22.
        float width = ((FloatKeyframeEvaluator)this.widthAnimation).getStartProgress();
        this.bounds.set(this.bounds.left - width / 2.0F, this.bounds.top - width / 2.0F, this.bounds.right + width / 2.0F, this.bounds.bottom + width / 2.0F);
        outBounds.set(this.bounds);
        // Adds a one-unit margin on each side, turning 8 to 22 into 7 to 23.
        outBounds.set(outBounds.left - 1.0F, outBounds.top - 1.0F, outBounds.right + 1.0F, outBounds.bottom + 1.0F);
        AppContext2.endSection("StrokeContent#getBounds");
    }

    private void applyDashPattern(Matrix parentMatrix) {
        AppContext2.beginSection("StrokeContent#applyDashPattern");
        // With no dash animations, the paint's path effect is left unchanged.
        if (this.dashAnimations.isEmpty()) {
            AppContext2.endSection("StrokeContent#applyDashPattern");
        } else {
            float scale = DrawUtils.getScale(parentMatrix);

            for(int i = 0; i < this.dashAnimations.size(); ++i) {
                this.dashValues[i] = this.dashAnimations.get(i).getValue();
                // Even slots are dashes clamped to at least 1, odd slots are gaps clamped to at
                // least 0.1, and then both are scaled. For example, [0.5, 0.05] at scale 2 becomes
                // [2, 0.2].
                if (i % 2 == 0) {
                    if (this.dashValues[i] < 1.0F) {
                        this.dashValues[i] = 1.0F;
                    }
                } else if (this.dashValues[i] < 0.1F) {
                    this.dashValues[i] = 0.1F;
                }

                this.dashValues[i] *= scale;
            }

            // The dash phase is scaled by the same matrix scale as the intervals.
            float offset = this.offsetAnimation == null ? 0.0F : this.offsetAnimation.getValue() * scale;
            this.paint.setPathEffect(new DashPathEffect(this.dashValues, offset));
            AppContext2.endSection("StrokeContent#applyDashPattern");
        }
    }

    @Override
    public void resolveKeyPath(KeyPath keyPath, int depth, List<KeyPath> accumulator, KeyPath currentPartialKeyPath) {
        MathUtils.resolveKeyPath(keyPath, depth, accumulator, currentPartialKeyPath, this);
    }

    @Override
    public <T> void addValueCallback(T property, ValueCallback2<T> callback) {
        // Properties are matched by reference against the Defaults constants, and any other
        // property is ignored.
        if (property == Defaults.CONST_INT_4) {
            this.opacityAnimation.setValueCallback((ValueCallback2<Integer>) callback);
        } else if (property == Defaults.CONST_FLOAT_2) {
            this.widthAnimation.setValueCallback((ValueCallback2<Float>) callback);
        } else if (property == Defaults.DEFAULT_COLOR_FILTER) {
            // The previous color filter animation is removed from the layer before it is replaced
            // or cleared, so the layer drives at most one.
            if (this.colorFilterAnimation != null) {
                this.layer.removeAnimation(this.colorFilterAnimation);
            }

            if (callback == null) {
                this.colorFilterAnimation = null;
                this.paint.setColorFilter(null);
            } else {
                this.colorFilterAnimation = new ConstantValueAnimation(callback);
                this.colorFilterAnimation.addListener(this);
                this.layer.addAnimation(this.colorFilterAnimation);
            }
        } else if (property == Defaults.CONST_FLOAT_17) {
            // An existing blur animation keeps its keyframes and just takes the callback.
            // Otherwise, a constant animation built from the callback supplies the radius.
            if (this.blurAnimation != null) {
                this.blurAnimation.setValueCallback((ValueCallback2<Float>) callback);
            } else {
                this.blurAnimation = new ConstantValueAnimation(callback);
                this.blurAnimation.addListener(this);
                this.layer.addAnimation(this.blurAnimation);
            }
        } else if (property == Defaults.CONST_INT_5 && this.dashPattern != null) {
            this.dashPattern.setDashCallback((ValueCallback2) callback);
        } else if (property == Defaults.CONST_FLOAT_15B && this.dashPattern != null) {
            this.dashPattern.setGapCallback((ValueCallback2) callback);
        } else if (property == Defaults.CONST_FLOAT_16B && this.dashPattern != null) {
            this.dashPattern.setOffsetCallback((ValueCallback2) callback);
        } else if (property == Defaults.CONST_FLOAT_17B && this.dashPattern != null) {
            this.dashPattern.setPatternCallback((ValueCallback2) callback);
        } else if (property == Defaults.CONST_FLOAT_18 && this.dashPattern != null) {
            this.dashPattern.setCallback((ValueCallback2) callback);
        }

    }

    private float lastBlurRadius;

    /**
     * Pairs a trim path (null when none applies) with the path providers it cuts, stored in
     * reverse list order.
     */
    static final class TrimGroup {
        private final List<PathProvider> contents = new ArrayList();
        private final TrimPathContent trimPath;

        private TrimGroup(TrimPathContent trimPath) {
            this.trimPath = trimPath;
        }
    }
}
