/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting), which no package registry here serves.
 * Only the members the app calls, written from its callers; charts draw simply (bars, lines, pie).
 */
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.ViewPortHandler;

/** Draws the slices as arcs in the chart's circle box, the hole, and the centre text. */
public class PieChartRenderer extends DataRenderer {
    protected final PieChart mChart;
    protected final Paint mHolePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint mCenterTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PieChartRenderer(PieChart chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(animator, viewPortHandler);
        mChart = chart;
        mCenterTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    public void initBuffers() {
    }

    @Override
    public void drawData(Canvas c) {
        PieData data = mChart.getData();
        PieDataSet set = data == null ? null : data.getDataSet();
        if (set == null) return;
        float sum = data.getYValueSum();
        if (sum <= 0f) return;
        RectF box = mChart.getCircleBox();
        float angle = mChart.getRotationAngle();
        float sweepTotal = mChart.getMaxAngle() * mAnimator.getPhaseY();
        for (int i = 0; i < set.getEntryCount(); i++) {
            PieEntry e = set.getEntryForIndex(i);
            float sweep = Math.abs(e.getValue()) / sum * sweepTotal;
            mRenderPaint.setColor(set.getColor(i));
            // The slice space is taken straight off the sweep in degrees here, while
            // MPAndroidChart treats it as a gap in pixels and turns it into an angle from the
            // radius.
            c.drawArc(box, angle, Math.max(0f, sweep - set.getSliceSpace()), true, mRenderPaint);
            angle += sweep;
        }
        // The hole and centre text are drawn from inside drawData here, whereas in MPAndroidChart
        // the chart calls drawExtras itself after the data and highlights.
        drawExtras(c);
    }

    @Override
    public void drawExtras(Canvas c) {
        RectF box = mChart.getCircleBox();
        MPPointF center = mChart.getCenterOffsets();
        float radius = box.width() / 2f;
        if (mChart.getHoleRadius() > 0f) {
            mHolePaint.setColor(mChart.getHoleColor());
            c.drawCircle(center.x, center.y, radius * mChart.getHoleRadius() / 100f, mHolePaint);
        }
        CharSequence text = mChart.getCenterText();
        if (mChart.isDrawCenterTextEnabled() && !TextUtils.isEmpty(text)) {
            MPPointF offset = mChart.getCenterTextOffset();
            mCenterTextPaint.setColor(mChart.getCenterTextColor());
            mCenterTextPaint.setTextSize(mChart.getCenterTextSize());
            mCenterTextPaint.setTypeface(mChart.getCenterTextTypeface());
            Paint.FontMetrics fm = mCenterTextPaint.getFontMetrics();
            String[] lines = text.toString().split("\n");
            float lineHeight = fm.descent - fm.ascent;
            float y = center.y + offset.y - lineHeight * lines.length / 2f - fm.ascent;
            for (String line : lines) {
                c.drawText(line, center.x + offset.x, y, mCenterTextPaint);
                y += lineHeight;
            }
        }
    }

    /**
     * Draws nothing in this stub, unlike MPAndroidChart, which redraws highlighted slices pushed
     * outward.
     */
    @Override
    public void drawHighlighted(Canvas c, Highlight[] indices) {
    }

    public Paint getPaintCenterText() {
        return mCenterTextPaint;
    }

    public Paint getPaintHole() {
        return mHolePaint;
    }

}
