/*
 * Text view that reports a rotated size and draws its text turned a quarter turn, reading from
 * bottom to top.
 */
package app.ui

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

class VerticalTextView : AppCompatTextView {
    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    public override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Swaps the measured size, so text measured 200 by 40 takes up 40 by 200.
        setMeasuredDimension(measuredHeight, measuredWidth)
    }

    override fun onDraw(canvas: Canvas) {
        // Rotate so the text runs from bottom to top
        canvas.save()
        // Translating and then rotating maps layout point (x, y) to (y, height - x), so the text
        // starts at the bottom edge.
        canvas.translate(0.0f, height.toFloat())
        canvas.rotate(-90.0f)

        layout.draw(canvas)
        canvas.restore()
    }
}
