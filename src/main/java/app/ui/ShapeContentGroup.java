/*
 * Group node in a vector animation tree that holds child contents and an optional animated
 * transform. Drawing, path building and bounds all walk the children from last to first. They
 * combine the parent matrix with the group's transform in one shared Matrix field, which each of
 * these methods overwrites on every call. When layer opacity applies and two or more drawable
 * children share partial alpha, they are drawn into one offscreen layer so the group fades as a
 * whole. Key-path lookups match the group name and recurse into children.
 */
package app.ui;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

import app.ui.Com2;
import app.ui.PH;
import app.ui.com4;
import app.ui.com6;
import app.ui.com7;

public final class ShapeContentGroup implements MatrixDrawable, PathProvider, Com2.AUx, ContentCallback {
    /**
     * Built lazily by getPathContents and never rebuilt.
     */
    private List<PathProvider> cachedContents;
    private final List<ContentNode> contents;
    /**
     * Host drawable, which auX asks to redraw via invalidateSelf.
     */
    private final AnimationContext drawable;
    private final boolean hidden;
    private final String name;
    /**
     * Null when the group has no transform content; every use of the transform checks for this.
     */
    private TransformAnimations.TransformState transform;
    /**
     * Scratch matrix shared by getMatrix, getPath, drawWithMatrix and transformBounds. A reference
     * returned by getMatrix changes on the next call to any of them.
     */
    private final Matrix matrix = new Matrix();
    private final Path path = new Path();
    private final RectF tmpBounds = new RectF();
    private final Paint paint = new ClampedPaint();
    private final RectF bounds = new RectF();

    @Override
    public void auX() {
        this.drawable.invalidateSelf();
    }

    /**
     * Registers this group as an update listener on the transform state, then lets each
     * ContentModifier child rewrite the list. Modifiers are collected last to first and applied in
     * reverse of that, which is list order. Each one gets an iterator positioned after the last
     * element. Example: children [A, M1, B, M2] apply M1 and then M2.
     */
    ShapeContentGroup(AnimationContext animationContext, com7 layer, String name, boolean hidden, List<ContentNode> list, com6 transformModel) {
        this.name = name;
        this.drawable = animationContext;
        this.hidden = hidden;
        this.contents = list;
        if (transformModel != null) {
            TransformAnimations.TransformState transformState = transformModel.aUx();
            this.transform = transformState;
            transformState.addAnimations(layer);
            this.transform.addUpdateListener(this);
        }
        ArrayList arrayList = new ArrayList();
        for (int size = list.size() - 1; size >= 0; size--) {
            ContentNode contentNode = list.get(size);
            if (contentNode instanceof ContentModifier) {
                arrayList.add((ContentModifier) contentNode);
            }
        }
        for (int size2 = arrayList.size() - 1; size2 >= 0; size2--) {
            ((ContentModifier) arrayList.get(size2)).apply(list.listIterator(list.size()));
        }
    }

    /**
     * Factories that return null are dropped, so indices can differ from those in the factory
     * list.
     */
    private static List<ContentNode> createContents(AnimationContext animationContext, com7 layer, List<ContentFactory> list) {
        ArrayList arrayList = new ArrayList(list.size());
        for (int i = 0; i < list.size(); i++) {
            ContentNode content = list.get(i).createContent(animationContext, layer);
            if (content != null) {
                arrayList.add(content);
            }
        }
        return arrayList;
    }

    /**
     * Returns the first com6 factory, or null when there is none.
     */
    static com6 findTransformContent(List<ContentFactory> list) {
        for (int i = 0; i < list.size(); i++) {
            ContentFactory contentFactory = list.get(i);
            if (contentFactory instanceof com6) {
                return (com6) contentFactory;
            }
        }
        return null;
    }

    public ShapeContentGroup(AnimationContext animationContext, com7 layer, PH.auX shapeGroup) {
        // Arguments follow the primary constructor's order: name, hidden flag, contents, then
        // transform factory.
        this(animationContext, layer, shapeGroup.aux(), shapeGroup.aUx(), createContents(animationContext, layer, shapeGroup.Aux()), findTransformContent(shapeGroup.Aux()));
    }

    @Override
    public String getName() {
        return this.name;
    }

    /**
     * Each child, from last to first, receives two lists. The first holds the caller's before list
     * plus the later siblings already visited. The second is the earlier siblings as a subList
     * view.
     */
    @Override
    public void appendTo(List<ContentNode> before, List<ContentNode> after) {
        ArrayList arrayList = new ArrayList(before.size() + this.contents.size());
        arrayList.addAll(before);
        for (int size = this.contents.size() - 1; size >= 0; size--) {
            ContentNode contentNode = this.contents.get(size);
            contentNode.appendTo(arrayList, this.contents.subList(0, size));
            arrayList.add(contentNode);
        }
    }

    List<PathProvider> getPathContents() {
        // Once cached, later changes to contents are not seen.
        if (this.cachedContents == null) {
            this.cachedContents = new ArrayList();
            for (int i = 0; i < this.contents.size(); i++) {
                ContentNode contentNode = this.contents.get(i);
                if (contentNode instanceof PathProvider) {
                    this.cachedContents.add((PathProvider) contentNode);
                }
            }
        }
        return this.cachedContents;
    }

    /**
     * Without a transform, returns the shared scratch matrix reset to identity.
     */
    Matrix getMatrix() {
        TransformAnimations.TransformState transformState = this.transform;
        if (transformState != null) {
            return transformState.getMatrix();
        }
        this.matrix.reset();
        return this.matrix;
    }

    /**
     * Uses only the group's own transform, not a parent matrix. A hidden group returns an empty
     * path. The same Path object is returned each time and is reset on the next call.
     */
    @Override
    public Path getPath() {
        this.matrix.reset();
        TransformAnimations.TransformState transformState = this.transform;
        if (transformState != null) {
            this.matrix.set(transformState.getMatrix());
        }
        this.path.reset();
        if (this.hidden) {
            return this.path;
        }
        for (int size = this.contents.size() - 1; size >= 0; size--) {
            ContentNode contentNode = this.contents.get(size);
            if (contentNode instanceof PathProvider) {
                this.path.addPath(((PathProvider) contentNode).getPath(), this.matrix);
            }
        }
        return this.path;
    }

    @Override
    public void drawWithMatrix(Canvas canvas, Matrix parentMatrix, int parentAlpha) {
        int i;
        if (this.hidden) {
            return;
        }
        this.matrix.set(parentMatrix);
        TransformAnimations.TransformState transformState = this.transform;
        if (transformState != null) {
            this.matrix.preConcat(transformState.getMatrix());
            // Opacity is a 0 to 100 percentage, taken as 100 when absent, and is scaled onto
            // parentAlpha. Example: opacity 50 with parentAlpha 200 gives 0.5 * 200 / 255 * 255 =
            // 100.
            parentAlpha = (int) ((this.transform.getOpacity() == null ? 100 : ((Integer) this.transform.getOpacity().aUX()).intValue()) / 100.0f * parentAlpha / 255.0f * 255.0f);
        }
        if (this.drawable.isOpacityAppliedToLayers() && hasMultipleContents() && parentAlpha != 255) {
            i = 1;
        } else {
            i = 0;
        }
        // Several drawable children with partial opacity are composed in one layer.
        if (i != 0) {
            this.bounds.set(0.0f, 0.0f, 0.0f, 0.0f);
            // Bounds start empty and are unioned by transformBounds. That call rewrites matrix to
            // the same parent-times-transform value set above, so the draw loop is unaffected.
            transformBounds(this.bounds, parentMatrix, true);
            this.paint.setAlpha(parentAlpha);
            CanvasLayers.saveLayer(canvas, this.bounds, this.paint);
        }
        if (i != 0) {
            // The layer paint already carries the alpha, so children draw fully opaque inside the
            // layer to avoid applying it twice.
            parentAlpha = 255;
        }
        for (int size = this.contents.size() - 1; size >= 0; size--) {
            ContentNode contentNode = this.contents.get(size);
            if (contentNode instanceof MatrixDrawable) {
                ((MatrixDrawable) contentNode).drawWithMatrix(canvas, this.matrix, parentAlpha);
            }
        }
        if (i != 0) {
            canvas.restore();
        }
    }

    /**
     * Counts only MatrixDrawable children and stops at the second one.
     */
    private boolean hasMultipleContents() {
        int i = 0;
        for (int i2 = 0; i2 < this.contents.size(); i2++) {
            ContentNode contentNode = this.contents.get(i2);
            if ((contentNode instanceof MatrixDrawable) && (i = i + 1) >= 2) {
                return true;
            }
        }
        return false;
    }

    /**
     * Unions into outBounds without clearing it, so callers must reset it first, as drawWithMatrix
     * does.
     */
    @Override
    public void transformBounds(RectF outBounds, Matrix parentMatrix, boolean applyTransformation) {
        this.matrix.set(parentMatrix);
        TransformAnimations.TransformState transformState = this.transform;
        if (transformState != null) {
            this.matrix.preConcat(transformState.getMatrix());
        }
        this.tmpBounds.set(0.0f, 0.0f, 0.0f, 0.0f);
        for (int size = this.contents.size() - 1; size >= 0; size--) {
            ContentNode contentNode = this.contents.get(size);
            if (contentNode instanceof MatrixDrawable) {
                ((MatrixDrawable) contentNode).transformBounds(this.tmpBounds, this.matrix, applyTransformation);
                outBounds.union(this.tmpBounds);
            }
        }
    }

    @Override
    public void resolveKeyPath(com4 keyPath, int depth, List<com4> accumulator, com4 currentPartialKeyPath) {
        // A group named __container passes any key path through without adding its name to the
        // partial path. Other groups proceed only when keyPath.auX matches the name at this depth.
        if (keyPath.auX(getName(), depth) || "__container".equals(getName())) {
            if (!"__container".equals(getName())) {
                com4 childPath = currentPartialKeyPath.aUx(getName());
                // When keyPath.aUx accepts this name at this depth, the extended path returned by
                // AUx(this) is added to accumulator.
                if (keyPath.aUx(getName(), depth)) {
                    accumulator.add(childPath.AUx(this));
                }
                currentPartialKeyPath = childPath;
            }
            if (keyPath.aux(getName(), depth)) {
                // Children are searched at depth plus the increment that keyPath.AUx returns for
                // this name.
                int depthIncrement = keyPath.AUx(getName(), depth);
                for (int i = 0; i < this.contents.size(); i++) {
                    ContentNode contentNode = this.contents.get(i);
                    if (contentNode instanceof ContentCallback) {
                        ((ContentCallback) contentNode).resolveKeyPath(keyPath, depth + depthIncrement, accumulator, currentPartialKeyPath);
                    }
                }
            }
        }
    }

    /**
     * Forwarded only to the transform; without one, the callback is dropped.
     */
    @Override
    public <T> void addValueCallback(T property, ValueCallback2<T> callback) {
        TransformAnimations.TransformState transformState = this.transform;
        if (transformState != null) {
            transformState.addValueCallback(property, callback);
        }
    }
}
