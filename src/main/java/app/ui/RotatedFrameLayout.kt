/*
 * A frame layout whose children are measured with swapped dimensions and then rotated 90 degrees
 * to fill it.
 */
package app.ui

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

internal class RotatedFrameLayout(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    // Children are measured with swapped specs since they are shown rotated by 90 degrees.
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Height spec is passed as width and vice versa, then the unswapped sizes are reported as
        // this view's size.
        super.onMeasure(heightMeasureSpec, widthMeasureSpec)
        setMeasuredDimension(
            MeasureSpec.getSize(widthMeasureSpec),
            MeasureSpec.getSize(heightMeasureSpec)
        )
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        // For a 400x200 layout diffX is 100 and diffY is -100; a 200x400 child at the origin,
        // rotated about its centre and shifted by these, covers exactly 400x200.
        val diffX = (((right - left) - (bottom - top)) / 2).toFloat()
        val diffY = (((bottom - top) - (right - left)) / 2).toFloat()
        for (i in 0 until childCount) {
            getChildAt(i).apply {
                rotation = 90f
                translationX = diffX
                translationY = diffY
            }
        }
        // Children are laid out in a box with width and height exchanged, at this view's origin.
        super.onLayout(changed, 0, 0, bottom - top, right - left)
    }
}
