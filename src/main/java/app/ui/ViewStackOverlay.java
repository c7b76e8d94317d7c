/*
 * Extends the sticky-header list by drawing a list of extra views after the parent's drawing, each
 * shifted down to its own top.
 */
package app.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class ViewStackOverlay extends StickyHeaderLayout {
    private final List<View> overlayViews = new ArrayList<View>();
    private boolean enabled = false;
    private int animationTime = 300;

    public ViewStackOverlay(Context context) {
        super(context);
    }

    public ViewStackOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ViewStackOverlay(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);

        // With an empty list, drawing matches the parent exactly.
        if (overlayViews.size() == 0) {
            return;
        }

        for (View view : overlayViews) {
            // Each view draws in its own coordinates, so the canvas moves to its top and back,
            // leaving it unchanged for the next view. Horizontal position is not applied.
            canvas.translate(0, view.getTop());
            view.draw(canvas);
            canvas.translate(0, -view.getTop());
        }
    }

    @SuppressWarnings("unused")
    public void setAnimationTime(int time) {
        animationTime = time;
    }
}
