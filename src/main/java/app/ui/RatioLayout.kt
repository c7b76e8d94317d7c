/*
 * Forces one dimension of an AttributeImageView to a multiple of the other during measurement. The
 * ratio comes from the ratioHeight or ratioWidth attribute, or later from setRatioHeight or
 * setRatioWidth with a resource value read as a float. onMeasure applies the ratio and passes both
 * sizes to the superclass as exact.
 */
package app.ui

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import com.cm_prod.bad.R

open class RatioLayout : AttributeImageView {
	protected var ratioHeightFixed = false
	protected var heightRatio = 0F

	protected var ratioWidthFixed = false
	protected var widthRatio = 0F


	//region Constructors
	constructor(context: Context) : this(context, null, 0)
	constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
	constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
		readAttributes(attrs, defStyle)
	}
	//endregion

	private fun readAttributes(attrs: AttributeSet?, defStyle: Int) {
		context.obtainStyledAttributes(
			attrs,
			R.styleable.RatioLayout,
			defStyle, 0
		).run {
			ratioHeightFixed = hasValue(R.styleable.RatioLayout_ratioHeight)
			ratioWidthFixed = hasValue(R.styleable.RatioLayout_ratioWidth)
			if (ratioHeightFixed) {
				heightRatio = getFloat(R.styleable.RatioLayout_ratioHeight, heightRatio)
			}
			if (ratioWidthFixed) {
				widthRatio = getFloat(R.styleable.RatioLayout_ratioWidth, widthRatio)
			}
			recycle()

			// Checked after recycle, so the attributes are already released when the exception is
			// thrown.
			if (ratioHeightFixed && ratioWidthFixed) {
				throw IllegalArgumentException("Only one of fixedRatioHeight or fixedRatioWidth can be present")
			}
		}
	}

	fun setRatioHeight(dimensionResId: Int) {
		TypedValue().run {
			if (dimensionResId > 0) resources.getValue(dimensionResId, this, true)

			// An id of 0 or less turns the ratio off; neither setter clears the other flag, and
			// the change takes effect at the next measure pass.
			ratioHeightFixed = dimensionResId > 0
			heightRatio = float
		}
	}

	fun setRatioWidth(dimensionResId: Int) {
		TypedValue().run {
			if (dimensionResId > 0) resources.getValue(dimensionResId, this, true)

			ratioWidthFixed = dimensionResId > 0
			widthRatio = float
		}
	}

	fun resetRatios() {
		ratioHeightFixed = false
		heightRatio = 0F

		ratioWidthFixed = false
		widthRatio = 0F
	}

	override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
		var height = MeasureSpec.getSize(heightMeasureSpec)
		var width = MeasureSpec.getSize(widthMeasureSpec)
		// Height takes precedence when both flags are set. Example: width 400 with heightRatio 0.5
		// gives height 200, and both sizes are then passed as EXACTLY.
		if (ratioHeightFixed) {
			height = (width * heightRatio).toInt()
		} else if (ratioWidthFixed) {
			width = (height * widthRatio).toInt()
		}

		super.onMeasure(
			MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
			MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
		)
	}
}
