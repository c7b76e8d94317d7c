package app.ui

import android.content.Context
import android.util.AttributeSet

/**
 * ImageView that maintains aspect ratio from source image width x height and resizes
 * to fit parent width.
 */
class AspectImageView : AttributeImageView {

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context) : super(context)

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Zero or negative intrinsic sizes give no usable ratio, and a zero width would divide by
        // zero, so those fall back to default measuring.
        if (drawable != null && drawable.intrinsicHeight > 0 && drawable.intrinsicWidth > 0) {
            // Maintain the image ratio and fit the image to parent width.
            val width = MeasureSpec.getSize(widthMeasureSpec)
            // Width 300 with a 200x100 drawable gives height 150; integer division rounds down.
            val height = width * drawable.intrinsicHeight / drawable.intrinsicWidth
            setMeasuredDimension(width, height)
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }
}
