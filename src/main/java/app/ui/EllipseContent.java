/*
 * Supplies an ellipse outline as an Android Path and caches it until an animation changes. The
 * constructor creates two PointF animations from the shape data, registers them with the layer and
 * listens to both, so any change runs invalidate. getPath rebuilds the stale path from four cubic
 * Bézier arcs and hands it to the merge-path group collected in appendTo.
 */
package app.ui;

import android.graphics.Path;
import android.graphics.PointF;

import java.util.List;

public final class EllipseContent
        implements PathContent, BaseKeyframeAnimation.Listener, ContentCallback {
    private final Path cachedPath = new Path();
    private final ViewUtils.ShapeGroup trimPathContents = new ViewUtils.ShapeGroup();
    private final ActionListener2.DefaultImpls shapeData;
    private final BaseKeyframeAnimation<?, PointF> position;
    private final BaseKeyframeAnimation<?, PointF> size;
    private final String name;
    private final AnimationContext drawable;
    private boolean pathValid;

    public EllipseContent(final AnimationContext context, final BaseLayer layer,
                          ActionListener2.DefaultImpls ellipseShapeData) {
        name = ellipseShapeData.getText();
        drawable = context;
        position = ellipseShapeData.getEasing().createAnimation();
        size = ellipseShapeData.getCurve().createAnimation();
        shapeData = ellipseShapeData;

        layer.addAnimation(position);
        layer.addAnimation(size);

        position.addListener(this);
        size.addListener(this);
    }

    @Override
    public void onValueChanged() {
        invalidate();
    }

    /**
     * Clearing pathValid forces the next getPath call to rebuild; without it the old outline would
     * keep being returned.
     */
    private void invalidate() {
        pathValid = false;
        drawable.invalidateSelf();
    }

    @Override
    public void appendTo(List<Renderer> contentsBefore,
                         List<Renderer> contentsAfter) {

        // Only SIMULTANEOUSLY merge-path contents placed before this one are kept, and the ellipse
        // registers as their listener.
        for (int i = 0; i < contentsBefore.size(); i++) {
            Renderer content = contentsBefore.get(i);
            if (content instanceof MergePathsContent mergePaths) {
                if (mergePaths.getMode() == MergePaths.MergeMode.SIMULTANEOUSLY) {
                    trimPathContents.add(mergePaths);
                    mergePaths.addListener(this);
                }
            }
        }
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public Path getPath() {
        if (pathValid) {
            return cachedPath;
        }

        cachedPath.reset();

        // When the shape data reports visible, the path stays empty after reset and is still
        // marked valid, so nothing is drawn until the next change.
        if (shapeData.isVisible()) {
            pathValid = true;
            return cachedPath;
        }

        // Width and height come from the position field's value. For 100 by 60 the half sizes are
        // 50 and 30.
        PointF size = this.position.getValue();
        float halfWidth = size.x / 2f;
        float halfHeight = size.y / 2f;
        // 0.55228 times a half axis places the control points so each quarter arc follows the
        // ellipse closely. For half sizes 50 and 30 this gives offsets of about 27.61 and 16.57.
        float bezierOffsetX = halfWidth * 0.55228f;
        float bezierOffsetY = 0.55228f * halfHeight;

        cachedPath.reset();
        // Both branches start at the top point. The enabled branch runs through the left, bottom
        // and right points, the other through right, bottom and left, so only the winding differs.
        if (shapeData.isEnabled()) {
            cachedPath.moveTo(0, -halfHeight);
            cachedPath.cubicTo(0 - bezierOffsetX, -halfHeight, -halfWidth,
                    0 - bezierOffsetY, -halfWidth, 0);
            cachedPath.cubicTo(-halfWidth, 0 + bezierOffsetY, 0 - bezierOffsetX,
                    halfHeight, 0, halfHeight);
            cachedPath.cubicTo(0 + bezierOffsetX, halfHeight, halfWidth,
                    0 + bezierOffsetY, halfWidth, 0);
            cachedPath.cubicTo(halfWidth, 0 - bezierOffsetY, 0 + bezierOffsetX,
                    -halfHeight, 0, -halfHeight);
        } else {
            cachedPath.moveTo(0, -halfHeight);
            cachedPath.cubicTo(0 + bezierOffsetX, -halfHeight, halfWidth,
                    0 - bezierOffsetY, halfWidth, 0);
            cachedPath.cubicTo(halfWidth, 0 + bezierOffsetY, 0 + bezierOffsetX,
                    halfHeight, 0, halfHeight);
            cachedPath.cubicTo(0 - bezierOffsetX, halfHeight, -halfWidth,
                    0 + bezierOffsetY, -halfWidth, 0);
            cachedPath.cubicTo(-halfWidth, 0 - bezierOffsetY, 0 - bezierOffsetX,
                    -halfHeight, 0, -halfHeight);
        }
        // The ellipse is built around the origin, then shifted by the size field's value.
        PointF position = this.size.getValue();
        cachedPath.offset(position.x, position.y);
        cachedPath.close();

        trimPathContents.drawAll(cachedPath);

        pathValid = true;

        return cachedPath;
    }

    @Override
    public void resolveKeyPath(KeyPath keyPath, int depth,
                               List<KeyPath> accumulator,
                               KeyPath currentPartialKeyPath) {
        MathUtils.resolveKeyPath(keyPath, depth, accumulator, currentPartialKeyPath, this);
    }

    @Override
    public <T> void addValueCallback(T property,
                                     final ValueCallback2<T> callback) {
        // Properties are matched by identity. Any property other than these two constants is
        // ignored.
        if (property == Defaults.DEFAULT_POINT_C) {
            position.setValueCallback((ValueCallback2<PointF>) callback);
        } else if (property == Defaults.DEFAULT_POINT_E) {
            size.setValueCallback((ValueCallback2<PointF>) callback);
        }
    }
}
