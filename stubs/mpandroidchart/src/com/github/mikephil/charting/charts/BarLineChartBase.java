/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting), which no package registry here serves.
 * Only the members the app calls, written from its callers; charts draw simply (bars, lines, pie).
 */
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarLineScatterCandleBubbleData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.listener.BarLineChartTouchListener;
import com.github.mikephil.charting.renderer.XAxisRenderer;
import com.github.mikephil.charting.renderer.YAxisRenderer;
import com.github.mikephil.charting.utils.MPPointD;
import com.github.mikephil.charting.utils.Transformer;

/**
 * A chart with an x axis and two y axes. It shows a window of the x range (all of it unless a
 * visible range is set), which drags and centres.
 */
public abstract class BarLineChartBase<T extends BarLineScatterCandleBubbleData<? extends IDataSet<? extends Entry>>>
        extends Chart<T> {
    protected XAxis mXAxis;
    protected YAxis mAxisLeft;
    protected YAxis mAxisRight;
    protected Transformer mLeftAxisTransformer;
    protected Transformer mRightAxisTransformer;
    protected YAxisRenderer mAxisRendererLeft;
    protected YAxisRenderer mAxisRendererRight;
    protected XAxisRenderer mXAxisRenderer;
    protected boolean mDragXEnabled = true;
    protected boolean mDragYEnabled = true;
    protected boolean mScaleXEnabled = true;
    protected boolean mScaleYEnabled = true;
    protected boolean mPinchZoomEnabled = false;
    protected boolean mDoubleTapToZoomEnabled = true;
    protected boolean mDrawBorders = false;
    private float mVisibleRangeMin = 0f;
    private float mVisibleRangeMax = Float.MAX_VALUE;
    private float mWindowStart = Float.NaN;

    public BarLineChartBase(Context context) {
        super(context);
    }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarLineChartBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void init() {
        mXAxis = new XAxis();
        mAxisLeft = new YAxis(YAxis.AxisDependency.LEFT);
        mAxisRight = new YAxis(YAxis.AxisDependency.RIGHT);
        mLeftAxisTransformer = new Transformer(mViewPortHandler);
        mRightAxisTransformer = new Transformer(mViewPortHandler);
        mAxisRendererLeft = new YAxisRenderer(mViewPortHandler, mAxisLeft, mLeftAxisTransformer);
        mAxisRendererRight = new YAxisRenderer(mViewPortHandler, mAxisRight, mRightAxisTransformer);
        mXAxisRenderer = new XAxisRenderer(mViewPortHandler, mXAxis, mLeftAxisTransformer);
        setOnTouchListener(new BarLineChartTouchListener(this, mViewPortHandler.getMatrixTouch(), 3f));
    }

    /** Whether the y axes always include 0 (bars grow from it). */
    protected boolean isZeroIncluded() {
        return false;
    }

    protected float getXPadding() {
        return 0f;
    }

    protected void calcMinMax() {
        mXAxis.calculate(mData.getXMin() - getXPadding(), mData.getXMax() + getXPadding());
        calcYAxis(mAxisLeft);
        calcYAxis(mAxisRight);
    }

    /**
     * Bar charts here always stretch the y range to reach 0 and add no space below a minimum of 0
     * or more, while the library's y axis does not force 0 in and pads its data minimum and
     * maximum by its configured top and bottom space percentages.
     */
    private void calcYAxis(YAxis axis) {
        float min = mData.getYMin(axis.getAxisDependency());
        float max = mData.getYMax(axis.getAxisDependency());
        if (min > max) {
            min = 0f;
            max = 1f;
        }
        if (isZeroIncluded()) {
            min = Math.min(min, 0f);
            max = Math.max(max, 0f);
        }
        float space = Math.abs(max - min) * 0.1f;
        axis.calculate(min < 0f || !isZeroIncluded() ? min - space : min, max + space);
    }

    /**
     * Margins here are a fixed 8 pixels plus axis label room; the library instead starts from a
     * minimum offset in dp and also reserves space for the legend.
     */
    @Override
    public void calculateOffsets() {
        float left = 8f;
        float right = 8f;
        float top = 8f + getExtraTopOffset();
        float bottom = 8f + getExtraBottomOffset();
        if (mData != null) {
            calcMinMax();
            left += axisWidth(mAxisLeft, mAxisRendererLeft);
            right += axisWidth(mAxisRight, mAxisRendererRight);
            if (mXAxis.isEnabled() && mXAxis.isDrawLabelsEnabled()) {
                float labelHeight = mXAxis.getTextSize() * 1.2f + mXAxis.getYOffset();
                if (mXAxis.getPosition() == XAxis.XAxisPosition.TOP) top += labelHeight;
                else bottom += labelHeight;
            }
        }
        mViewPortHandler.restrainViewPort(left, top, right, bottom);
        prepareTransformers();
    }

    private float axisWidth(YAxis axis, YAxisRenderer renderer) {
        if (!axis.isEnabled() || !axis.isDrawLabelsEnabled()) return 0f;
        renderer.computeAxis(axis.getAxisMinimum(), axis.getAxisMaximum());
        Paint paint = new Paint();
        paint.setTextSize(axis.getTextSize());
        float max = 0f;
        for (int i = 0; i < axis.mEntryCount; i++) max = Math.max(max, paint.measureText(axis.getFormattedLabel(i)));
        return max + axis.getXOffset() + 8f;
    }

    protected void prepareTransformers() {
        float range = getVisibleXRange();
        float start = getLowestVisibleX();
        mLeftAxisTransformer.prepareMatrixValuePx(start, range, mAxisLeft.mAxisRange, mAxisLeft.getAxisMinimum());
        mLeftAxisTransformer.setInverted(mAxisLeft.isInverted());
        mRightAxisTransformer.prepareMatrixValuePx(start, range, mAxisRight.mAxisRange, mAxisRight.getAxisMinimum());
        mRightAxisTransformer.setInverted(mAxisRight.isInverted());
    }

    private float getVisibleXRange() {
        float total = mXAxis.mAxisRange;
        float range = Math.min(total, mVisibleRangeMax);
        return Math.max(range, Math.min(total, mVisibleRangeMin));
    }

    public float getLowestVisibleX() {
        float range = getVisibleXRange();
        float min = mXAxis.getAxisMinimum();
        float start = Float.isNaN(mWindowStart) ? min : mWindowStart;
        return Math.max(min, Math.min(start, mXAxis.getAxisMaximum() - range));
    }

    public float getHighestVisibleX() {
        return getLowestVisibleX() + getVisibleXRange();
    }

    /**
     * Draws no legend and no description, both of which the library draws after the data.
     */
    @Override
    protected void drawChart(Canvas canvas) {
        calculateOffsets();
        mXAxisRenderer.computeAxis(getLowestVisibleX(), getHighestVisibleX());
        mAxisRendererLeft.computeAxis(mAxisLeft.getAxisMinimum(), mAxisLeft.getAxisMaximum());
        mAxisRendererRight.computeAxis(mAxisRight.getAxisMinimum(), mAxisRight.getAxisMaximum());
        mXAxisRenderer.renderGridLines(canvas);
        mAxisRendererLeft.renderGridLines(canvas);
        mAxisRendererRight.renderGridLines(canvas);
        int save = canvas.save();
        canvas.clipRect(mViewPortHandler.getContentRect());
        if (mRenderer != null) {
            mRenderer.drawData(canvas);
            if (valuesToHighlight()) mRenderer.drawHighlighted(canvas, mIndicesToHighlight);
        }
        canvas.restoreToCount(save);
        mAxisRendererLeft.renderLimitLines(canvas);
        mAxisRendererRight.renderLimitLines(canvas);
        mXAxisRenderer.renderAxisLabels(canvas);
        mAxisRendererLeft.renderAxisLabels(canvas);
        mAxisRendererRight.renderAxisLabels(canvas);
    }

    /** The highlight of the entry nearest to the touched x, or null. */
    public Highlight getHighlightByTouchPoint(float x, float y) {
        if (mData == null) return null;
        MPPointD values = mLeftAxisTransformer.getValuesByTouchPoint(x, y);
        Highlight best = null;
        float bestDistance = Float.MAX_VALUE;
        for (int i = 0; i < mData.getDataSetCount(); i++) {
            IDataSet<? extends Entry> set = mData.getDataSetByIndex(i);
            Entry e = set.getEntryForXValue((float) values.x, (float) values.y);
            if (e == null) continue;
            float d = Math.abs(e.getX() - (float) values.x);
            if (d < bestDistance) {
                bestDistance = d;
                best = new Highlight(e.getX(), e.getY(), i);
            }
        }
        return best;
    }

    /** Moves the visible window by a distance in pixels. */
    public void translateViewX(float dxPixels) {
        float valuesPerPixel = getVisibleXRange() / Math.max(1f, mViewPortHandler.contentWidth());
        mWindowStart = getLowestVisibleX() + dxPixels * valuesPerPixel;
        invalidate();
    }

    public void moveViewToX(float xValue) {
        mWindowStart = xValue;
        invalidate();
    }

    /**
     * Only x moves here: yValue and axis are ignored, while the library centres the view on both x
     * and y.
     */
    public void centerViewTo(float xValue, float yValue, YAxis.AxisDependency axis) {
        mWindowStart = xValue - getVisibleXRange() / 2f;
        invalidate();
    }

    /**
     * As in centerViewTo, yValue and axis are ignored here, unlike the library.
     */
    public void centerViewToAnimated(float xValue, float yValue, YAxis.AxisDependency axis, long duration) {
        ValueAnimator animator = ValueAnimator.ofFloat(getLowestVisibleX(), xValue - getVisibleXRange() / 2f);
        animator.setDuration(duration);
        animator.addUpdateListener(a -> {
            mWindowStart = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    public void setVisibleXRangeMinimum(float minXRange) {
        mVisibleRangeMin = minXRange;
        invalidate();
    }

    /**
     * Both visible-range limits are applied at each draw here, so they may be set before setData;
     * the library turns them into zoom limits from the x range at call time, so it needs the data
     * set first.
     */
    public void setVisibleXRangeMaximum(float maxXRange) {
        mVisibleRangeMax = maxXRange;
        invalidate();
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public YAxis getAxis(YAxis.AxisDependency axis) {
        return axis == YAxis.AxisDependency.LEFT ? mAxisLeft : mAxisRight;
    }

    public Transformer getTransformer(YAxis.AxisDependency which) {
        return which == YAxis.AxisDependency.RIGHT ? mRightAxisTransformer : mLeftAxisTransformer;
    }

    public boolean isInverted(YAxis.AxisDependency axis) {
        return getAxis(axis).isInverted();
    }

    public YAxisRenderer getRendererLeftYAxis() {
        return mAxisRendererLeft;
    }

    public void setRendererLeftYAxis(YAxisRenderer renderer) {
        mAxisRendererLeft = renderer;
    }

    public YAxisRenderer getRendererRightYAxis() {
        return mAxisRendererRight;
    }

    public void setRendererRightYAxis(YAxisRenderer renderer) {
        mAxisRendererRight = renderer;
    }

    public XAxisRenderer getRendererXAxis() {
        return mXAxisRenderer;
    }

    public void setXAxisRenderer(XAxisRenderer renderer) {
        mXAxisRenderer = renderer;
    }

    public boolean isDragEnabled() {
        return mDragXEnabled || mDragYEnabled;
    }

    public void setDragEnabled(boolean enabled) {
        mDragXEnabled = enabled;
        mDragYEnabled = enabled;
    }

    public boolean isDragXEnabled() {
        return mDragXEnabled;
    }

    public boolean isDragYEnabled() {
        return mDragYEnabled;
    }

    public void setDragYEnabled(boolean enabled) {
        mDragYEnabled = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        mScaleXEnabled = enabled;
        mScaleYEnabled = enabled;
    }

    public boolean isPinchZoomEnabled() {
        return mPinchZoomEnabled;
    }

    public void setPinchZoom(boolean enabled) {
        mPinchZoomEnabled = enabled;
    }

    public boolean isDoubleTapToZoomEnabled() {
        return mDoubleTapToZoomEnabled;
    }

    public void setDoubleTapToZoomEnabled(boolean enabled) {
        mDoubleTapToZoomEnabled = enabled;
    }

    /**
     * The flag is only stored: drawChart never reads it, whereas the library draws a border around
     * the content area when it is set.
     */
    public void setDrawBorders(boolean enabled) {
        mDrawBorders = enabled;
    }
}
