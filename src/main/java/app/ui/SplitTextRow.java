/*
 * Lays out a label TextView and a value TextView in one RelativeLayout row, and separately carries
 * the properties of a gradient stroke shape. arrangeWhenLaidOut runs arrangeViews once the layout
 * has a nonzero width. arrangeViews measures both texts, adds a fixed spacing to the label, and
 * picks one of four placements by comparing those widths with the row's inner width. The
 * constructor stores the stroke properties, and toContent passes them in order to a
 * GradientStroke. Three static helpers copy, narrow or merge sets.
 */
package app.ui;

import kotlin.jvm.internal.Intrinsics;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.animation.content.Content;
import com.airbnb.lottie.animation.content.GradientStrokeContent;
import com.airbnb.lottie.model.animatable.AnimatableFloatValue;
import com.airbnb.lottie.model.animatable.AnimatableGradientColorValue;
import com.airbnb.lottie.model.animatable.AnimatableIntegerValue;
import com.airbnb.lottie.model.animatable.AnimatablePointValue;
import com.airbnb.lottie.model.content.ContentModel;
import com.airbnb.lottie.model.content.GradientType;
import com.airbnb.lottie.model.content.ShapeStroke;
import com.airbnb.lottie.model.layer.BaseLayer;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import android.view.Gravity;
import com.cm_prod.bad.R;

/**
 * Shape model whose toContent builds a (real Lottie) GradientStrokeContent from it. The static helpers below lay
 * out two TextViews side by side in a RelativeLayout and copy or combine sets.
 */
public final class SplitTextRow implements ContentModel {
    private String name;
    private GradientType shape;
    private AnimatableGradientColorValue paint;
    private AnimatableIntegerValue transform;
    private AnimatablePointValue opacity;
    private AnimatablePointValue widthAnimation;
    private AnimatableFloatValue trim;
    private ShapeStroke.LineCapType style;
    private ShapeStroke.LineJoinType extras;
    private float alpha;
    private List<AnimatableFloatValue> dashPatterns;
    private AnimatableFloatValue dashPattern;
    private boolean hidden;

    /**
     * With no width yet, a pre-draw listener waits for a pass with a nonzero width, then removes
     * itself and arranges once; this path never adds the global-layout listener. With a width
     * already known, the views are arranged now and again after the next global layout, and that
     * listener removes itself so it fires a single time.
     */
    public static final void arrangeWhenLaidOut(final RelativeLayout relativeLayout, final TextView textView, final TextView valueView) {
        Intrinsics.checkNotNullParameter(relativeLayout, "");
        Intrinsics.checkNotNullParameter(textView, "");
        Intrinsics.checkNotNullParameter(valueView, "");
        if (relativeLayout.getWidth() == 0) {
            relativeLayout.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override // android.view.ViewTreeObserver.OnPreDrawListener
                public boolean onPreDraw() {
                    if (relativeLayout.getWidth() != 0) {
                        relativeLayout.getViewTreeObserver().removeOnPreDrawListener(this);
                        SplitTextRow.arrangeViews(relativeLayout, textView, valueView);
                        // Returning false cancels the current frame, so the next draw shows the
                        // rearranged views instead of the stale layout.
                        return false;
                    }
                    return true;
                }
            });
            return;
        }
        arrangeViews(relativeLayout, textView, valueView);
        relativeLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override // android.view.ViewTreeObserver.OnGlobalLayoutListener
            public void onGlobalLayout() {
                relativeLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                SplitTextRow.arrangeViews(relativeLayout, textView, valueView);
            }
        });
    }

    public static final void arrangeViews(RelativeLayout relativeLayout, TextView textView, TextView valueView) {
        int spacing;
        int measureTextWidth;
        Intrinsics.checkNotNullParameter(relativeLayout, "");
        Intrinsics.checkNotNullParameter(textView, "");
        Intrinsics.checkNotNullParameter(valueView, "");
        // Padding is excluded from the width; an inner width of 0 or 1 leaves both views
        // unchanged.
        int width = (relativeLayout.getWidth() - relativeLayout.getPaddingLeft()) - relativeLayout.getPaddingRight();
        if (width <= 1) {
            return;
        }
        // This spacing is added to the label's measured width and also becomes the label's right
        // margin.
        int dimension = (int) textView.getContext().getResources().getDimension(R.dimen.split_text_row);
        int labelWidth = ShapeData.measureTextWidth(textView) + dimension;
        // A value view that is not VISIBLE counts as width 0, so the label alone decides the
        // placement.
        if (valueView.getVisibility() == View.VISIBLE) {
            spacing = dimension;
            measureTextWidth = ShapeData.measureTextWidth(valueView);
        } else {
            spacing = dimension;
            measureTextWidth = 0;
        }
        // Integer division truncates: label 300 in width 500 gives 60, and label 251 gives 50,
        // which counts as at most half.
        int labelPercent = (labelWidth * 100) / width;
        int valuePercent = (measureTextWidth * 100) / width;
        setRightMargin(textView, spacing);
        valueView.setGravity(Gravity.RIGHT);
        // Rule numbers are RelativeLayout verbs: 0 LEFT_OF, 1 RIGHT_OF, 11 ALIGN_PARENT_RIGHT, and
        // -1 is TRUE. If both texts fit, for example 200 + 150 in width 500, each keeps its own
        // width and the value is pinned to the right edge.
        if (labelWidth + measureTextWidth < width) {
            ShapeData.removeRelativeRule(textView, 0);
            View textView3 = valueView;
            ShapeData.removeRelativeRule(textView3, 1);
            ShapeData.addRelativeRule(textView3, 11, -1);
            textView.setWidth(labelWidth);
            valueView.setWidth(measureTextWidth);
        } else if (labelPercent > 50 && valuePercent > 50) {
            ShapeData.removeRelativeRule(textView, 0);
            View textView4 = valueView;
            ShapeData.removeRelativeRule(textView4, 11);
            ShapeData.addRelativeRule(textView4, 1, textView.getId());
            int halfWidth = width / 2;
            textView.setWidth(halfWidth);
            valueView.setWidth(halfWidth);
        } else if (labelPercent <= 50) {
            ShapeData.removeRelativeRule(textView, 0);
            View textView5 = valueView;
            ShapeData.addRelativeRule(textView5, 1, textView.getId());
            ShapeData.addRelativeRule(textView5, 11, -1);
            textView.setWidth(labelWidth);
            valueView.setWidth(width - labelWidth);
        } else {
            View textView6 = valueView;
            ShapeData.removeRelativeRule(textView6, 1);
            ShapeData.addRelativeRule(textView, 0, valueView.getId());
            ShapeData.addRelativeRule(textView6, 11, -1);
            textView.setWidth(width - measureTextWidth);
            valueView.setWidth(measureTextWidth);
        }
    }

    /**
     * Only the right margin changes, and only when the label's params are RelativeLayout params;
     * other or missing params are left alone.
     */
    private static final void setRightMargin(TextView textView, int i) {
        ViewGroup.LayoutParams layoutParams = textView.getLayoutParams();
        if (!(layoutParams instanceof RelativeLayout.LayoutParams)) {
            layoutParams = null;
        }
        RelativeLayout.LayoutParams relativeParams = (RelativeLayout.LayoutParams) layoutParams;
        if (relativeParams != null) {
            relativeParams.rightMargin = i;
        }
    }

    @Override // ContentModel
    public Content toContent(LottieDrawable animationContext, LottieComposition composition, BaseLayer baseLayer) {
        return new GradientStrokeContent(animationContext, baseLayer, new com.airbnb.lottie.model.content.GradientStroke(name, shape, paint, transform, opacity, widthAnimation, trim, style, extras, alpha, dashPatterns, dashPattern, hidden));
    }

    public SplitTextRow(String name, GradientType shape, AnimatableGradientColorValue paint, AnimatableIntegerValue transform, AnimatablePointValue opacity, AnimatablePointValue widthAnimation, AnimatableFloatValue trim, ShapeStroke.LineCapType style, ShapeStroke.LineJoinType extras, float alpha, List<AnimatableFloatValue> dashPatterns, AnimatableFloatValue dashPattern, boolean hidden) {
        this.name = name;
        this.shape = shape;
        this.paint = paint;
        this.transform = transform;
        this.opacity = opacity;
        this.widthAnimation = widthAnimation;
        this.trim = trim;
        this.style = style;
        this.extras = extras;
        this.alpha = alpha;
        this.dashPatterns = dashPatterns;
        this.dashPattern = dashPattern;
        this.hidden = hidden;
    }

    public final ShapeStroke.LineCapType getStyle() {
        return this.style;
    }

    public final AnimatableFloatValue getDashPattern() {
        return this.dashPattern;
    }

    public final AnimatablePointValue getWidthAnimation() {
        return this.widthAnimation;
    }

    public final AnimatableGradientColorValue getPaint() {
        return this.paint;
    }

    public final GradientType getShape() {
        return this.shape;
    }

    public final ShapeStroke.LineJoinType getExtras() {
        return this.extras;
    }

    public final List<AnimatableFloatValue> getDashPatterns() {
        return this.dashPatterns;
    }

    public final float getAlpha() {
        return this.alpha;
    }

    public final String getName() {
        return this.name;
    }

    public final AnimatableIntegerValue getTransform() {
        return this.transform;
    }

    public final AnimatablePointValue getOpacity() {
        return this.opacity;
    }

    public final AnimatableFloatValue getTrim() {
        return this.trim;
    }

    public final boolean isHidden() {
        return this.hidden;
    }

    /**
     * Every field stays at its default here: null references, alpha 0 and hidden false, all passed
     * as such by toContent.
     */
    SplitTextRow() {
    }

    /**
     * Null gives null; otherwise the result is a new HashSet, so adding to or removing from it
     * leaves the argument unchanged.
     */
    public static <T> Set<T> copyOf(Set<T> set) {
        if (set == null) {
            return null;
        }
        return new HashSet<>(set);
    }

    // Returns a set holding only the element when it is present, otherwise the given set itself.
    public static <T> Set<T> narrowTo(Set<T> set, T element) {
        // A null set throws NullPointerException at contains. When the element is absent, the
        // caller's own instance comes back, so changing the result changes the input.
        return set.contains(element) ? new HashSet<>(Collections.singletonList(element)) : set;
    }

    /**
     * Null arguments count as empty, and the result is always a new HashSet in which duplicates
     * collapse: {a, b} and {b, c} give {a, b, c}.
     */
    static <T> Set<T> union(Set<T> first, Set<T> second) {
        Set<T> result = new HashSet<>();
        if (first != null) {
            result.addAll(first);
        }
        if (second != null) {
            result.addAll(second);
        }
        return result;
    }
}
