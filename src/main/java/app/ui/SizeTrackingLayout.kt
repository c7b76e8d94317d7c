/*
 * Relative layout that remembers its last height, caps later measurements to it, and reports every
 * size change to the listener.
 */
package app.ui

import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout

class SizeTrackingLayout(context: Context, attrs: AttributeSet?, defStyle: Int,
	var sizeChangedListener: OnItemSelectedListener?, var expandedHeight: Int)
	: RelativeLayout(context, attrs, defStyle) {

	constructor(context: Context) : this(context, null, 0, null, -1)

	constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0, null, -1)

	constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : this(context, attrs, defStyle, null, -1)

	override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
		// The short constructors pass -1, which means no cap. A positive value becomes an AT_MOST
		// limit; for example, 400 keeps the measured height at or below 400px.
		val heightSpec = if (expandedHeight > 0)
			MeasureSpec.makeMeasureSpec(expandedHeight, MeasureSpec.AT_MOST) else heightMeasureSpec
		super.onMeasure(widthMeasureSpec, heightSpec)
	}

	override fun onSizeChanged(width: Int, height: Int, oldWidth: Int, oldHeight: Int) {
		expandedHeight = height
		sizeChangedListener?.onItemSelected(height)
	}
}
