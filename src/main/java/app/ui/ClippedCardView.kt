/*
 * Clips a MaterialCardView's drawing to the outline of its shape appearance. onSizeChanged
 * rebuilds the clip path from the new bounds, and each onDraw applies that path before the
 * superclass draws, so the path is empty until the first size change.
 */
package app.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import com.google.android.material.card.MaterialCardView
import com.google.android.material.shape.ShapeAppearanceModel
import com.google.android.material.shape.ShapeAppearancePathProvider

class ClippedCardView : MaterialCardView {
	private val pathProvider: ShapeAppearancePathProvider = ShapeAppearancePathProvider()
	private val clipPath: Path = Path()
	private val clipBounds: RectF = RectF(0F, 0F, 0F, 0F)
	private val shapeModel: ShapeAppearanceModel

	constructor(context: Context) : this(context, null)
	constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, com.google.android.material.R.attr.materialCardViewStyle)
	constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
		// Turns off the extra content padding the card adds for rounded corners.
		preventCornerOverlap = false
		shapeModel = ShapeAppearanceModel.builder(
			context,
			attrs,
			defStyle,
			com.google.android.material.R.style.Widget_MaterialComponents_CardView
		)
			.build()
	}

	override fun onDraw(canvas: Canvas) {
		canvas.clipPath(clipPath)
		super.onDraw(canvas)
	}

	override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
		clipBounds.right = w.toFloat()
		clipBounds.bottom = h.toFloat()
		// Scale 1 keeps the shape's declared corner sizes, and the path spans from 0,0 to w,h.
		pathProvider.calculatePath(shapeModel, 1F, clipBounds, clipPath)
		super.onSizeChanged(w, h, oldw, oldh)
	}
}
