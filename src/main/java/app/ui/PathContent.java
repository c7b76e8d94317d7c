/*
 * Supplies a cached path for one shape. The constructor registers the shape's path animation with
 * the layer and listens to it. getPath rebuilds the path only after an invalidation, copying the
 * animated path and applying the collected trim paths. setContents sorts sibling content into
 * simultaneous trim paths and value transformers, and passes the transformers to the animation as
 * modifiers. A change from either source clears the cache and asks the animation context to
 * redraw.
 */
package app.ui;

import android.graphics.Path;

import java.util.ArrayList;
import java.util.List;

public final class PathContent implements PathProvider, BaseKeyframeAnimation.Listener {
    private boolean pathValid;
    private final Path path = new Path();
    private final ViewUtils.ShapeGroup pathCollector = new ViewUtils.ShapeGroup();
    private final String name;
    private final boolean hidden;
    private final PathMerger shapeGroup;
    private final AnimationContext drawable;

    public PathContent(AnimationContext animationContext, BaseLayer baseLayer, ShapeFill.ShapePath shapePath) {
        this.name = shapePath.getName();
        // hidden comes from shapePath.isClosed(). When it is true, getPath returns an empty path.
        this.hidden = shapePath.isClosed();
        this.drawable = animationContext;
        this.shapeGroup = shapePath.getPath().createAnimation();
        baseLayer.addAnimation(this.shapeGroup);
        this.shapeGroup.addListener(this);
    }

    @Override // app.ui.BaseKeyframeAnimation.Listener
    public void onValueChanged() {
        invalidate();
    }

    private void invalidate() {
        // The cache flag is cleared so the next getPath rebuilds the path.
        this.pathValid = false;
        this.drawable.invalidateSelf();
    }

    @Override
    public void setContents(List<ContentNode> list, List<ContentNode> list2) {
        List<ValueTransformer> list3 = null;
        for (int i = 0; i < list.size(); i++) {
            ContentNode contentNode = list.get(i);
            // Only SIMULTANEOUSLY trim paths are collected and listened to. A trim path of another
            // type is kept only if it is also a ValueTransformer.
            if (contentNode instanceof TrimPath && ((TrimPath) contentNode).getType() == TrimPathModel.Type.SIMULTANEOUSLY) {
                TrimPath trimPath = (TrimPath) contentNode;
                this.pathCollector.add(trimPath);
                trimPath.addListener(this);
            } else if (contentNode instanceof ValueTransformer) {
                // The list is created lazily, so with no transformers setModifiers receives null.
                if (list3 == null) {
                    list3 = new ArrayList<>();
                }
                list3.add((ValueTransformer) contentNode);
            }
        }
        this.shapeGroup.setModifiers(list3);
    }

    @Override
    public Path getPath() {
        if (this.pathValid) {
            return this.path;
        }
        this.path.reset();
        if (this.hidden) {
            this.pathValid = true;
            return this.path;
        }
        Path path = (Path) this.shapeGroup.getValue();
        if (path == null) {
            // A null animated value returns the reset, empty path without marking it valid, so the
            // next call tries again.
            return this.path;
        }
        this.path.set(path);
        // Applied after the copy, so EVEN_ODD replaces whatever fill type the animated path had.
        this.path.setFillType(Path.FillType.EVEN_ODD);
        this.pathCollector.drawAll(this.path);
        this.pathValid = true;
        return this.path;
    }

    @Override
    public String getName() {
        return this.name;
    }
}
