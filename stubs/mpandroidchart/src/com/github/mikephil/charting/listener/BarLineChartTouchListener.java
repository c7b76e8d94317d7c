/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting), which no package registry here serves.
 * Only the members the app calls, written from its callers; charts draw simply (bars, lines, pie).
 */
package com.github.mikephil.charting.listener;

import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.charts.BarLineChartBase;
import com.github.mikephil.charting.highlight.Highlight;

/** Taps highlight the nearest value (a second tap clears it); horizontal drags move the window. */
public class BarLineChartTouchListener implements View.OnTouchListener {
    protected BarLineChartBase mChart;
    protected Highlight mLastHighlighted;
    protected final Matrix mMatrix;
    private final float mDragTriggerDist;
    private float mDownX;
    private float mLastX;
    private boolean mDragging;

    public BarLineChartTouchListener(BarLineChartBase chart, Matrix touchMatrix, float dragTriggerDistance) {
        mChart = chart;
        mMatrix = touchMatrix;
        mDragTriggerDist = dragTriggerDistance;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (!mChart.isTouchEnabled()) return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mLastX = mDownX;
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging && Math.abs(event.getX() - mDownX) > mDragTriggerDist && mChart.isDragEnabled()) {
                    mDragging = true;
                }
                if (mDragging) {
                    mChart.translateViewX(mLastX - event.getX());
                    mLastX = event.getX();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!mDragging && mChart.isHighlightPerTapEnabled()) {
                    performHighlight(mChart.getHighlightByTouchPoint(event.getX(), event.getY()), event);
                }
                mDragging = false;
                break;
            default:
                break;
        }
        return true;
    }

    protected void performHighlight(Highlight h, MotionEvent e) {
        if (h == null || h.equals(mLastHighlighted)) {
            mChart.highlightValue(null, true);
            mLastHighlighted = null;
        } else {
            mChart.highlightValue(h, true);
            mLastHighlighted = h;
        }
    }

    /** Called while the chart scrolls; drags here stop with the finger, so nothing is left to do. */
    public void computeScroll() {
    }

    public void stopDeceleration() {
    }
}
