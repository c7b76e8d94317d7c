/*
 * Covers its whole area with an opaque fill, erases an oval hole in it and strokes a guidance oval
 * a few dp outside that hole. Geometry is recomputed by updateGuidance whenever the size, padding
 * percent, aspect ratio or center changes: it waits until the view has a size, gets the target
 * rectangle from RectUtil, widens it by guidancePadding, reports the target to frameListener and
 * schedules a redraw. onDraw only paints from these cached rectangles.
 */
package com.cyvaren.mobile.sdk._internal.impl.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;

import com.cyvaren.kmc.kut.utilities.RectUtil;
import com.cyvaren.mobile.sdk._internal.view.DensityUtil;
import com.cyvaren.mobile.sdk._internal.view.IOvalOverlayView;
import com.cyvaren.mobile.sdk._internal.view.OverlayFrameListener;

import javax.inject.Inject;

public class OvalOverlayView extends View implements IOvalOverlayView {

    private static final int defaultPaddingDp = 8;

    private static final int defaultStrokeDp = 5;

    private static final int defaultSpacingDp = 4;

    /**
     * Stroke width and guidance gap in pixels, converted once from the dp constants by
     * DensityUtil.dpToPx.
     */
    private final int strokeWidth;

    private final int guidancePadding;

    private final Object lock = new Object();

    private int viewWidth;

    private int viewHeight;

    private final Rect targetRect = new Rect();

    private int targetLeft;

    private int targetTop;

    private int targetRight;

    private int targetBottom;

    private int guidanceLeft;

    private int guidanceTop;

    private int guidanceRight;

    private int guidanceBottom;

    private RectF guidanceRect;

    /**
     * Passed to RectUtil both for the center check and for sizing the target rectangle.
     */
    private double paddingPercent = 5.0;

    private double overlayAspectRatio = 0.0;

    /**
     * When false, getCenterPoint overwrites center with the middle of the view on each call.
     */
    private boolean centerSet = false;

    private Point center = new Point();

    private Path guidancePath = new Path();

    private Paint clearPaint = new Paint();

    private Paint guidancePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private int guidanceFrameColor = Color.RED;

    private Paint outerOverlayFramePaint = new Paint();

    /**
     * Set after construction by field injection; computeGuidanceRect calls it, so it must be set
     * before the view first gets a size.
     */
    @Inject
    OverlayFrameListener frameListener = null;

    @Inject
    public OvalOverlayView(Context context) {
        super(context);

        strokeWidth = DensityUtil.dpToPx(context, defaultStrokeDp);
        guidancePadding = DensityUtil.dpToPx(context, defaultSpacingDp);

        initClearPaint();
        initGuidancePaint();
        initOuterFramePaint();

        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setWillNotDraw(false);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void setPaddingPercent(double percent) {
        this.paddingPercent = percent;

        updateGuidance();
    }

    @Override
    public double getPaddingPercent() {
        return paddingPercent;
    }

    @Override
    public void setOverlayAspectRatio(double ratio) {
        overlayAspectRatio = ratio;

        updateGuidance();
    }

    @Override
    public void setCenter(Point newCenter) {
        // A null center returns to the view's middle; a non-null one is copied, so later changes
        // to the caller's Point have no effect.
        if (newCenter == null) {
            centerSet = false;
        } else {
            centerSet = true;
            center.set(newCenter.x, newCenter.y);
        }

        updateGuidance();
    }

    private Point getCenterPoint() {
        if (centerSet) {
            return center;
        } else {
            // Example: a 1080x1920 view gives (540, 960); an odd width such as 1081 rounds 540.5
            // up to 541.
            int x = (int) Math.round(viewWidth / 2.0);
            int y = (int) Math.round(viewHeight / 2.0);
            center.set(x, y);
            return center;
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    public void clear() {
        // Only schedules a redraw; geometry and colours are kept.
        invalidate();
    }

    @Override
    public void setOuterOverlayFrameColor(int color) {
        outerOverlayFramePaint.setColor(color);

        // postInvalidate lets these setters be called from any thread.
        postInvalidate();
    }

    @Override
    public int getOuterOverlayFrameColor() {
        return outerOverlayFramePaint.getColor();
    }

    @Override
    public void setGuidanceFrameColor(int color) {
        guidanceFrameColor = color;
        guidancePaint.setColor(color);

        postInvalidate();
    }

    @Override
    public int getGuidanceFrameColor() {
        return guidanceFrameColor;
    }

    private void initClearPaint() {
        clearPaint.setStyle(Paint.Style.FILL);
        clearPaint.setColor(Color.WHITE);
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    private void initGuidancePaint() {
        guidancePaint.setStyle(Paint.Style.STROKE);
        guidancePaint.setColor(guidanceFrameColor);
        guidancePaint.setStrokeWidth(strokeWidth);
    }

    private void initOuterFramePaint() {
        outerOverlayFramePaint.setStyle(Paint.Style.FILL);
        outerOverlayFramePaint.setColor(Color.argb(255, 255, 255, 255));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        viewWidth = w;
        viewHeight = h;

        // The first size change is what first computes the geometry; setters called before it only
        // store their value.
        updateGuidance();
    }

    private void updateGuidance() {
        if (viewWidth <= 0 || viewHeight <= 0) {
            return;
        }

        computeGuidanceRect();

        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        synchronized (lock) {
            canvas.save();
            // The fill must come before the clear oval, which erases filled pixels so the content
            // behind shows through; the guidance stroke goes last so it stays on top.
            canvas.drawPaint(outerOverlayFramePaint);
            drawTarget(canvas);
            drawGuidance(canvas);
            canvas.restore();
        }
    }

    // Punches a transparent oval into the filled overlay
    private void drawTarget(Canvas canvas) {
        RectF rect = new RectF(targetRect);
        canvas.drawOval(rect, clearPaint);
    }

    private void computeGuidanceRect() {
        Rect boundsRect = new Rect(0, 0, viewWidth, viewHeight);
        Point centerPoint = getCenterPoint();
        // getCenterPoint returns the center field itself, so the center passed to createTargetRect
        // below is the same point.
        if (RectUtil.containsPoint(centerPoint, boundsRect, paddingPercent)) {
            Rect rect = RectUtil.createTargetRect(paddingPercent, overlayAspectRatio,
                    center, boundsRect.width(), boundsRect.height());

            targetRect.set(rect);
        } else {
            // A rejected center gives a zero-size target at that point: the hole vanishes and the
            // guidance oval becomes a circle of radius guidancePadding, e.g. center (50, 50) with
            // a 12 px gap gives bounds 38 to 62 on both axes.
            targetRect.set(centerPoint.x, centerPoint.y, centerPoint.x, centerPoint.y);
        }

        targetLeft = targetRect.left;
        targetTop = targetRect.top;
        targetRight = targetRect.right;
        targetBottom = targetRect.bottom;

        guidanceLeft = targetLeft - guidancePadding;
        guidanceTop = targetTop - guidancePadding;
        guidanceRight = targetRight + guidancePadding;
        guidanceBottom = targetBottom + guidancePadding;
        guidanceRect = new RectF(guidanceLeft, guidanceTop, guidanceRight, guidanceBottom);

        // The listener gets the target rectangle, not the larger guidance one, and is called on
        // every recompute even when the rectangle is unchanged.
        frameListener.onFrameRectChanged(targetRect);
    }

    private void drawGuidance(Canvas canvas) {
        // Resetting before and after keeps the one reused Path free of leftover contours.
        guidancePath.reset();
        guidancePath.addOval(guidanceRect, Path.Direction.CW);

        canvas.drawPath(guidancePath, getGuidancePaint());
        guidancePath.reset();
    }

    private Paint getGuidancePaint() {
        return guidancePaint;
    }

    @Override
    public View getView() {
        return this;
    }
}
