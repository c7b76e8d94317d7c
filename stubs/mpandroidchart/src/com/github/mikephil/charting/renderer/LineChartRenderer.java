/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting), which no package registry here serves.
 * Only the members the app calls, written from its callers; charts draw simply (bars, lines, pie).
 */
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.charts.BarLineChartBase;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointD;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

/** Draws each line data set as a polyline through its entries. */
public class LineChartRenderer extends BarLineScatterCandleBubbleRenderer {
    protected final BarLineChartBase<?> mChart;
    protected final LineDataProvider mData;

    /** Where the line data comes from (a line chart, or the line part of a combined chart). */
    public interface LineDataProvider {
        LineData getLineData();
    }

    public LineChartRenderer(BarLineChartBase<?> chart, LineDataProvider data, ChartAnimator animator,
                             ViewPortHandler viewPortHandler) {
        super(animator, viewPortHandler);
        mChart = chart;
        mData = data;
        mRenderPaint.setStyle(Paint.Style.STROKE);
    }

    @Override
    public void initBuffers() {
    }

    @Override
    public void drawData(Canvas c) {
        LineData data = mData.getLineData();
        if (data == null) return;
        for (LineDataSet set : data.getDataSets()) {
            if (set.getEntryCount() < 1) continue;
            Transformer trans = mChart.getTransformer(set.getAxisDependency());
            Path path = new Path();
            // The path is always straight segments: mode, circles and fill are ignored, and the
            // whole line takes colour 0; the library draws cubic, stepped and filled lines and
            // per-segment colours.
            int count = (int) Math.ceil(set.getEntryCount() * mAnimator.getPhaseX());
            for (int i = 0; i < count; i++) {
                Entry e = set.getEntryForIndex(i);
                MPPointD p = trans.getPixelForValues(e.getX(), e.getY() * mAnimator.getPhaseY());
                if (i == 0) path.moveTo((float) p.x, (float) p.y);
                else path.lineTo((float) p.x, (float) p.y);
            }
            mRenderPaint.setStyle(Paint.Style.STROKE);
            mRenderPaint.setStrokeWidth(set.getLineWidth());
            mRenderPaint.setColor(set.getColor(0));
            c.drawPath(path, mRenderPaint);
        }
    }

    @Override
    public void drawHighlighted(Canvas c, Highlight[] indices) {
        LineData data = mData.getLineData();
        if (data == null || indices == null) return;
        mHighlightPaint.setStrokeWidth(2f);
        for (Highlight high : indices) {
            LineDataSet set = data.getDataSetByIndex(high.getDataSetIndex());
            if (set == null) continue;
            Entry e = set.getEntryForXValue(high.getX(), high.getY());
            if (!isInBoundsX(e, set)) continue;
            MPPointD p = mChart.getTransformer(set.getAxisDependency()).getPixelForValues(e.getX(), e.getY());
            high.setDraw((float) p.x, (float) p.y);
            // Only a vertical indicator line is drawn, at a fixed width of 2; the library's line
            // renderer can also draw a horizontal one through the value.
            c.drawLine((float) p.x, mViewPortHandler.contentTop(), (float) p.x, mViewPortHandler.contentBottom(),
                    mHighlightPaint);
        }
    }
}
