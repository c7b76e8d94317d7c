/*
 * A layer that draws nothing and reports empty bounds. transformBounds still runs the base logic,
 * then resets the rectangle to zero size.
 */
package app.ui;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;

public final class PlaceholderLayer extends BaseLayer {
    PlaceholderLayer(AnimationContext animationContext, Layer solidLayerModel) {
        super(animationContext, solidLayerModel);
    }

    @Override
    public void transformBounds(RectF rect, Matrix parentMatrix, boolean applyParents) {
        super.transformBounds(rect, parentMatrix, applyParents);
        rect.set(0, 0, 0, 0);
    }

    @Override
    void drawContent(Canvas canvas, Matrix parentMatrix, int parentAlpha) {
    }
}
