/*
 * Repeats a group of preceding contents several times, drawing each copy through its own transform
 * matrix. apply moves every sibling before this node into a ContentGroup that this object then
 * owns. getPath, drawWithMatrix, transformBounds and appendTo all delegate to that group, so apply
 * must run before them. Two keyframe animations give the copy count and the offset added to each
 * copy's index. The opacity fades across copies from the transform's start value to its end value.
 */
package app.ui;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.ListIterator;

public final class RepeaterContent implements DrawableContent, PathProvider, ContentModifier, BaseKeyframeAnimation.Listener, ContentCallback {
    private final AnimationContext animationContext;
    private final BaseLayer layer;
    private final BaseKeyframeAnimation<Float, Float> offsetAnimation;
    private final String name;
    private final boolean hidden;
    private final BaseKeyframeAnimation<Float, Float> copiesAnimation;
    private final ViewUtils.TransformState transform;
    /**
     * Null until apply runs; each method that delegates to it needs apply to have happened first.
     */
    private ContentGroup group;
    /**
     * Both objects are reused across copies and calls, so the Path returned by getPath is reset by
     * the next call.
     */
    private final Matrix transformMatrix = new Matrix();
    private final Path resultPath = new Path();

    public RepeaterContent(AnimationContext animationContext, BaseLayer baseLayer, MenuItemHelper repeater) {
        this.animationContext = animationContext;
        this.layer = baseLayer;
        this.name = repeater.getName();
        this.hidden = repeater.isEnabled();
        this.copiesAnimation = repeater.getStartPoint().getEndProgress();
        baseLayer.addAnimation(this.copiesAnimation);
        this.copiesAnimation.addListener(this);
        this.offsetAnimation = repeater.getEndPoint().getEndProgress();
        baseLayer.addAnimation(this.offsetAnimation);
        this.offsetAnimation.addListener(this);
        this.transform = repeater.getStyle().getMatrix();
        this.transform.addAnimations(baseLayer);
        this.transform.addUpdateListener(this);
    }

    @Override
    public void apply(ListIterator<ContentNode> listIterator) {
        // Only the first call builds the group; later calls leave the caller's list untouched.
        if (this.group != null) {
            return;
        }
        // Walks back past this node itself so only earlier contents are taken; if this node is
        // absent, the walk reaches the start and the group ends up empty.
        while (listIterator.hasPrevious() && listIterator.previous() != this) {
        }
        ArrayList arrayList = new ArrayList();
        // Each earlier node is removed from the caller's list as it is taken, so from then on it
        // is drawn only through the group.
        while (listIterator.hasPrevious()) {
            arrayList.add(listIterator.previous());
            listIterator.remove();
        }
        // The backward walk collects nodes in reverse; for [A, B, this] it yields [B, A], which is
        // flipped back to [A, B].
        Collections.reverse(arrayList);
        this.group = new ContentGroup(this.animationContext, this.layer, "Repeater", this.hidden, arrayList, null);
    }

    @Override
    public String getName() {
        return this.name;
    }

    @Override
    public void appendTo(List<ContentNode> list, List<ContentNode> list2) {
        this.group.appendTo(list, list2);
    }

    @Override
    public Path getPath() {
        Path path = this.group.getPath();
        this.resultPath.reset();
        float floatValue = this.copiesAnimation.getValue().floatValue();
        float floatValue2 = this.offsetAnimation.getValue().floatValue();
        // The float count is truncated and indices run downward: 3.7 copies with offset 0.5 use
        // matrices at 2.5, 1.5 and 0.5, while a count below 1 adds nothing.
        for (int i = ((int) floatValue) - 1; i >= 0; i--) {
            this.transformMatrix.set(this.transform.getMatrixAt(i + floatValue2));
            this.resultPath.addPath(path, this.transformMatrix);
        }
        return this.resultPath;
    }

    @Override
    public void drawWithMatrix(Canvas canvas, Matrix matrix, int i) {
        float floatValue = this.copiesAnimation.getValue().floatValue();
        float floatValue2 = this.offsetAnimation.getValue().floatValue();
        // Opacities are stored as percentages and are turned into 0 to 1 fractions here.
        float floatValue3 = this.transform.getStartOpacity().getValue().floatValue() / 100.0f;
        float floatValue4 = this.transform.getEndOpacity().getValue().floatValue() / 100.0f;
        for (int i2 = ((int) floatValue) - 1; i2 >= 0; i2--) {
            // Starting from the parent matrix and pre-concatenating the copy's transform applies
            // that transform inside the parent's space.
            this.transformMatrix.set(matrix);
            this.transformMatrix.preConcat(this.transform.getMatrixAt(i2 + floatValue2));
            // The interpolation fraction is index over count; with 4 copies, copies 3, 2, 1 and 0
            // get 0.75, 0.5, 0.25 and 0, so copy 0 takes the start opacity.
            this.group.drawWithMatrix(canvas, this.transformMatrix, (int) (i * MathUtils.lerp(floatValue3, floatValue4, i2 / floatValue)));
        }
    }

    @Override
    public void transformBounds(RectF rectF, Matrix matrix, boolean z) {
        this.group.transformBounds(rectF, matrix, z);
    }

    @Override
    public void invalidate() {
        this.animationContext.invalidateSelf();
    }

    @Override
    public void resolveKeyPath(KeyPath keyPath, int def, List<KeyPath> list, KeyPath keyPath2) {
        MathUtils.resolveKeyPath(keyPath, def, list, keyPath2, this);
    }

    @Override
    public <T> void addValueCallback(T property, ValueCallback2<T> valueCallback2) {
        // The transform is offered the property first; the copies and offset keys are checked only
        // if it declines, and any other property is ignored.
        if (this.transform.addValueCallback(property, valueCallback2)) {
            return;
        }
        if (property == Defaults.REPEATER_COPIES) {
            this.copiesAnimation.setValueCallback((ValueCallback2<Float>) valueCallback2);
        } else if (property == Defaults.REPEATER_OFFSET) {
            this.offsetAnimation.setValueCallback((ValueCallback2<Float>) valueCallback2);
        }
    }
}
