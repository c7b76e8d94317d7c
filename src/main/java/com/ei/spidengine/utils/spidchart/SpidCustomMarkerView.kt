/*
 * A chart marker that shows the title and optional value from the entry's SpidChartMarkerData, or
 * the entry's y value when there is none. Its width is capped at maxWidth minus padding, it sits
 * centred above the point, and draw moves it back inside the canvas at the edges.
 */
package com.ei.spidengine.utils.spidchart

import android.content.Context
import android.graphics.Canvas
import android.view.View
import android.widget.TextView
import com.cm_prod.bad.R
import com.github.mikephil.charting.components.MarkerView
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.utils.MPPointF
import kotlin.math.roundToInt
import app.ui.SpidChartMarkerData

class SpidCustomMarkerView(context: Context) : MarkerView(context, R.layout.spid_chart_marker) {

	private val markerContentTitle: TextView? = findViewById(R.id.marker_title)
	private val markerContentValue: TextView? = findViewById(R.id.marker_value)

	var maxWidth = Int.MAX_VALUE

	override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) =
		super.onMeasure(View.MeasureSpec.makeMeasureSpec(maxWidth - context.resources.getDimension(R.dimen.small_spid_chart_padding).roundToInt(), View.MeasureSpec.AT_MOST),
			heightMeasureSpec)

	override fun refreshContent(e: Entry, highlight: Highlight) {
		(e.data as? SpidChartMarkerData)?.apply {
			markerContentTitle?.text = title
			markerContentValue?.apply {
				text = value
				// A blank value hides the value view, so only the title takes space.
				visibility = if (value.isBlank()) View.GONE else View.VISIBLE
			} ?: run {
				markerContentTitle?.text = e.y.toString()
			}
		} ?: run {
			markerContentTitle?.text = e.y.toString()
		}
		super.refreshContent(e, highlight)
	}

	/**
	 * Shifts the base offset left by half the width and up by the full height, which centres the
	 * marker above the point.
	 */
	override fun getOffset() = super.getOffset().run {
		MPPointF(x - (width / 2), y - height)
	}

	override fun draw(canvas: Canvas?, posx: Float, posy: Float) {
		canvas?.run {
			super.draw(this, getXtoDisplay(this, posx), getYtoDisplay(this, posy))
		}
	}

	/**
	 * Clamps the centre so the marker stays inside the canvas. For example, with a canvas width of
	 * 1000 and a marker width of 200, a posx of 950 overflows on the right, so x becomes 900 minus
	 * the card padding.
	 */
	private fun getXtoDisplay(canvas: Canvas, posx: Float): Float =
		if (canvas.width < posx + (width / 2)) canvas.width - (width / 2) - resources.getDimension(R.dimen.card_padding)
		else if (posx - (width / 2) < 0) width / 2 + resources.getDimension(R.dimen.card_padding)
		else posx

	/**
	 * The marker spans from posy minus its height up to posy. If it falls below the canvas, it is
	 * pulled up to the bottom minus padding; if it rises above the top, it is pushed down to its
	 * height plus padding.
	 */
	private fun getYtoDisplay(canvas: Canvas, posy: Float): Float =
		if (canvas.height < posy) canvas.height - resources.getDimension(R.dimen.card_padding)
		else if (posy - height < 0) height + resources.getDimension(R.dimen.card_padding)
		else posy
}
