/*
 * View group that places its visible children in child order as a grid of equal-width cells.
 * onMeasure takes a cell width from the widest child and derives column and row counts from the
 * parent width. It stretches the cells to fill that width after spacing and measures each child to
 * its cell. onLayout and measureTotalHeight then walk the same rowCount by columnCount grid.
 */
package app.ui

import androidx.core.view.isGone
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import kotlin.math.ceil
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

/**
 * Attributes
 *   maxColumns:  Optional. Higher limit for column count; no limit when unset.
 *   minColumns:  Optional. Lower limit for column count.
 */
open class TileGridLayout @JvmOverloads constructor(
	context: Context,
	attrs: AttributeSet? = null,
	defStyle: Int = 0
)
	: ViewGroup(context, attrs, defStyle) {

	private var columnCount: Int
	private var rowCount: Int
	private var maxColumns: Int
	private var minColumns: Int
	private var horizontalSpacing: Float
	private var verticalSpacing: Float
	private var autoChildHeight: Boolean
	private var balanceColumns: Boolean
	/**
	 * Cached cell width and cell height; 0 means recompute on the next measure.
	 */
	private var widthSum: Int = 0
	private var heightSum: Int = 0

	init {
		columnCount = 1
		rowCount = 0
		maxColumns = -1
		minColumns = 0
		horizontalSpacing = 0f
		verticalSpacing = 0f
		balanceColumns = true
		autoChildHeight = false

		val style = context.theme.obtainStyledAttributes(
			attrs, R.styleable.TileGridLayout, 0, 0
		)
		maxColumns = style.getInteger( R.styleable.TileGridLayout_maxColumns, -1 )
		minColumns = style.getInteger( R.styleable.TileGridLayout_minColumns, 0 )
		horizontalSpacing = style.getDimension( R.styleable.TileGridLayout_horizontalSpacing, 0f )
		verticalSpacing = style.getDimension( R.styleable.TileGridLayout_verticalSpacing, 0f )
		balanceColumns = style.getBoolean( R.styleable.TileGridLayout_balanceColumns, true )
		autoChildHeight = style.getBoolean( R.styleable.TileGridLayout_autoChildHeight, false )
		style.recycle()
	}

	/**
	 * Not a scrolling container, so children show their pressed state at once.
	 */
	override fun shouldDelayChildPressedState() = false

	/**
	 * Measures every child that isn't gone with the widest child's width and,
	 * unless autoChildHeight is set, with the tallest child's height.
	 */
	override fun onMeasure(parentWidthSpec: Int, parentHeightSpec: Int) {
		val parentWidth = MeasureSpec.getSize(parentWidthSpec)
		var visibleChildCount = 0
		childSequence().forEach { child ->
			val notGone = !( child.isGone )
			if ( notGone ) ++visibleChildCount
		}

		// The widest child is measured only after requestLayout clears the cache; later passes
		// reuse the stretched width.
		if ( widthSum == 0 ) {
			widthSum = measureMaxChild( this, parentWidthSpec, parentHeightSpec ) { measuredWidth }
		}
		if ( widthSum == 0 || visibleChildCount == 0 ) {
			rowCount = 0
			setMeasuredDimension(
				resolveSizeAndState( 0, parentWidthSpec, 0 ),
				resolveSizeAndState( 0, parentHeightSpec, 0 ))
			return
		}

		// Calculate column count. Column spacing is not counted in total size at this point.
		val newColumnCount = min( parentWidth, widthSum ).let { parentWidth / it }
		// maxColumns is checked first, so it wins when the two limits conflict. Unset (-1), it
		// sets no limit.
		val allowedColumnCount = when {
			// newColumnCount is parentWidth / min(parentWidth, widthSum). A parent of 1000 and a
			// widest child of 300 give 3 columns; a child wider than the parent gives 1.
			maxColumns > 0 && newColumnCount > maxColumns -> maxColumns
			newColumnCount < minColumns -> minColumns
			else -> newColumnCount
		}

		// calculate row count at this point
		rowCount = ceil( visibleChildCount.toFloat() / allowedColumnCount ).toInt()
		// Balancing drops the columns the last row would leave empty. For example, 5 children in 4
		// columns need 2 rows, and 4 - (8 - 5) / 2 = 3, giving rows of 3 and 2. columnCount ×
		// rowCount never falls below the child count.
		columnCount =
			if ( balanceColumns )
				allowedColumnCount -
						( ( allowedColumnCount * rowCount - visibleChildCount ) / rowCount )
			else allowedColumnCount

		// Spreads the leftover width over the columns. With parent 1000, cell 300, 3 columns and
		// spacing 20, (1000 - 900 - 40) / 3 = 20, so cells become 320 and 3 × 320 + 2 × 20 = 1000.
		widthSum += ( ( parentWidth - columnCount * widthSum - horizontalSpacing * ( columnCount - 1 ) )
				/ columnCount ).roundToInt()

		// Children are measured at the final cell width, so the tallest height matches the width
		// each child will get.
		if ( !autoChildHeight ) {
			val newWidthSpec = MeasureSpec.makeMeasureSpec( widthSum, MeasureSpec.EXACTLY )
			val heightSum = measureMaxChild( this, newWidthSpec, parentHeightSpec ) { measuredHeight }
			this.heightSum = heightSum
		}

		// With autoChildHeight, each child keeps the height from its most recent measure.
		childSequence().forEachShown { child ->
			child.measure(
				MeasureSpec.makeMeasureSpec( widthSum, MeasureSpec.getMode( MeasureSpec.EXACTLY ) ),
				MeasureSpec.makeMeasureSpec(
					if ( autoChildHeight ) child.measuredHeight else heightSum,
					MeasureSpec.getMode( MeasureSpec.EXACTLY ))
			)
		}

		setMeasuredDimension(
			resolveSizeAndState( widthSum, parentWidthSpec, 0 ),
			resolveSizeAndState( measureTotalHeight(), parentHeightSpec, 0 ))
	}

	override fun requestLayout() {
		super.requestLayout()
		// Clearing the caches makes the next onMeasure start again from the widest child.
		heightSum = 0
		widthSum = 0
	}

	override fun onLayout( changed: Boolean, left: Int, top: Int, right: Int, bottom: Int ) {
		val shown = childSequence().shown().toList()
		var childIndex = 0
		var rowBottom = 0
		var nextTop = 0
		// Children are placed row by row in order; a short last row leaves its remaining cells
		// empty.
		for ( row in 0 until rowCount ) {
			var nextLeft = 0
			for ( col in 0 until columnCount ) {
				shown.getOrNull( childIndex )?.let { child ->
					val currentLeft = nextLeft
					nextLeft += child.measuredWidth
					// The next row starts below the tallest child placed in this row, plus
					// verticalSpacing.
					val childBottom = nextTop + child.measuredHeight
					rowBottom = max( rowBottom, childBottom )
					child.layout( currentLeft, nextTop, nextLeft, childBottom )
					nextLeft = ( nextLeft + horizontalSpacing ).roundToInt()
					childIndex++
				}
			}
			nextTop = verticalSpacing.roundToInt() + rowBottom
		}
	}

	private fun measureTotalHeight(): Int {
		val shown = childSequence().shown().toList()
		var totalHeight = 0
		var childIndex = 0
		for ( row in 0 until rowCount ) {
			var rowHeight = 0
			for ( col in 0 until columnCount ) {
				val child = shown.getOrNull( childIndex++ )
				rowHeight = max ( rowHeight, child?.measuredHeight ?: 0 )
			}
			totalHeight += rowHeight
		}
		// Example: rows 100 and 120 tall with verticalSpacing 8 give 100 + 120 + 8 = 228.
		return ( totalHeight + verticalSpacing * ( rowCount - 1 ) ).roundToInt()
	}


	/**
	 * Measures each visible child with the given specs and returns the largest value picked by
	 * measure, not a sum.
	 */
	private fun measureMaxChild(
		group: ViewGroup,
		widthSpec: Int,
		heightSpec: Int,
		measure: View.() -> Int
	): Int {
		var measuredSum = 0
		group.childSequence().forEachShown { child ->
			measureChild( child, widthSpec, heightSpec )
			measuredSum = max( measuredSum, measure( child ) )
		}
		return measuredSum
	}

	// Runs the action for every child that isn't gone.
	private fun Sequence<View>.forEachShown( action: ( View ) -> Unit ) {
		shown().forEach( action )
	}

	private fun Sequence<View>.shown() = filterNot { it.isGone }
}
