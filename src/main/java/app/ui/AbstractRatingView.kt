/*
 * Turns a rating bar's stars into vector outlines: the number of star points and the
 * outer-to-inner radius ratio come from styled attributes, and createPath builds each star from
 * them at starSize. Painting is left to the StarRatingDrawer that createDrawer returns, and
 * subclasses can override createDrawer to supply their own.
 */
package app.ui

import android.content.Context
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet

open class AbstractRatingView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : AbstractRatingBar<StarRatingDrawer>(context, attrs, defStyle) {
    private var points = 5
    private var innerRatio = 2.2f

    init {
        // Runs after the defaults above are assigned, so values from the layout replace them.
        if (attrs != null) readStarAttributes(attrs)
    }

    open fun createDrawer(): StarRatingDrawer {
        return StarRatingDrawer()
    }

    open override fun readAttributes(attrs: AttributeSet) {
        super.readAttributes(attrs)
        readStarAttributes(attrs)
    }

    private fun readStarAttributes(attrs: AttributeSet) {
        val array = getContext()!!.getTheme()!!.obtainStyledAttributes(attrs, R.styleable.AbstractRatingView, 0, 0)
        points = array!!.getInt(R.styleable.AbstractRatingView_points, 5)
        innerRatio = array.getFloat(R.styleable.AbstractRatingView_innerRatio, 2.2f)
        array.recycle()
    }

    open override fun createStyle(): StarRatingDrawer {
        return createDrawer()
    }

    // Builds a star whose outline alternates between the outer and the inner radius;
    // with zero points a circle is drawn instead
    open override fun createPath(path: Path, halfStar: Boolean): Path {
        var starEdges: Double
        if (points == 0) {
            path.addOval(RectF(0.0f, 0.0f, starSize, starSize), Path.Direction.CW)
            path.close()
            return path
        }
        if (halfStar) {
            // With 5 points, a half sweep places outer vertices at 0°, 72° and 144° and inner ones
            // at 36°, 108° and 180°. Angles turn towards the left because x subtracts the sine, so
            // closing the path yields the left half.
            starEdges = Math.PI
        } else {
            starEdges = 2.0 * Math.PI
        }
        val radius = starSize / 2.0f
        // starSize 44 gives radius 22 and, with the 2.2 default, an inner radius of 10.
        val inR = radius / innerRatio
        val step = Math.toRadians(360.0 / points).toFloat()
        val half = step / 2.0f
        path.setFillType(Path.FillType.EVEN_ODD)
        path.moveTo(radius, 0.0f)
        var current = 0.0f
        while (current < starEdges) {
            path.lineTo(radius - Math.sin(current.toDouble()).toFloat() * radius, radius - Math.cos(current.toDouble()).toFloat() * radius)
            path.lineTo(radius - Math.sin((current + half).toDouble()).toFloat() * inR, radius - Math.cos((current + half).toDouble()).toFloat() * inR)
            current += step
        }
        path.close()
        return path
    }
}
