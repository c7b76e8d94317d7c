/*
 * Draws a row of stars on top of a RatingBar: the subclass supplies the paints through createStyle
 * and the star outline through createPath. The constructor reads the rotation, stroke width and
 * padding, and then lets the PaintSet read its own colors. onMeasure sets starSize. onDraw then
 * builds one path, rotates and scales it, and for each star moves that shared path into its slot
 * and paints it with the fill and stroke paints that PaintSet.drawStar has just set up. starPath
 * and bounds are scratch objects that applyRotation, positionStar and onDraw all reuse.
 */
package app.ui

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatRatingBar
import kotlin.math.ceil
import kotlin.math.max
import kotlin.math.min

abstract class AbstractRatingBar<T : AbstractRatingBar.PaintSet> : AppCompatRatingBar {
    /**
     * Built from the subclass's createStyle while the view is constructed, and held for its whole
     * life; onDraw reads its fillPaint and strokePaint for every star.
     */
    val style: T = createStyle()
    protected val starPath = Path()
    protected val bounds = RectF()
    private val density = resources.displayMetrics.density
    /**
     * Star extent in pixels after stroke and padding are taken off; only onMeasure changes it, so
     * before the first measure it is DRAWING_SIZE.
     */
    protected var starSize = DRAWING_SIZE
        private set
    private var starPadding = STAR_PADDING
    /**
     * A negative value means "scale with the star", and onMeasure resolves it once.
     */
    private var strokeWidth = DEFAULT_STROKE_WIDTH
    /**
     * Degrees passed to applyRotation; zero skips both the rotation and the scaling there.
     */
    private var rotation = 0f

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attr: AttributeSet?) : this(context, attr, 0)
    /**
     * Attributes are read only when an AttributeSet is given, so a view built in code keeps the
     * defaults and its strokePaint width is not set here.
     */
    constructor(context: Context, attr: AttributeSet?, defStyle: Int) : super(context, attr, defStyle) {
        if (attr != null) {
            readAttributes(attr)
            style.applyStyle(context, attr)
            // Copied after readAttributes so that the configured width reaches the paint.
            style.strokePaint.strokeWidth = strokeWidth
        }
    }

    protected open fun readAttributes(attr: AttributeSet) {
        context.theme.obtainStyledAttributes(attr, R.styleable.AbstractRatingBar, 0, 0).run {
            rotation = getFloat(R.styleable.AbstractRatingBar_rotation, 0f)
            // These read by raw index, so they depend on the order of the
            // R.styleable.AbstractRatingBar array.
            strokeWidth = getFloat(2, DEFAULT_STROKE_WIDTH)
            starPadding = getDimension(0, STAR_PADDING)
            recycle()
        }
    }

    abstract fun createStyle(): T

    abstract fun createPath(path: Path, measure: Boolean = false): Path

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val pWidth = MeasureSpec.getSize(widthMeasureSpec)
        val pHeight = MeasureSpec.getSize(heightMeasureSpec)
        // Star width in dp: the measured height in dp, capped at DRAWING_SIZE. For example, 60 px
        // at density 3 gives 20 dp.
        val wStar = if (pHeight != 0) min(DRAWING_SIZE, pHeight / density) else DRAWING_SIZE
        // Pixels needed for every star; 20 dp × 3 × 5 stars = 300 px.
        val wForAllStars = ceil(wStar * density * numStars).toInt()
        val wMode = MeasureSpec.getMode(widthMeasureSpec)
        val wSize = when (wMode) {
            MeasureSpec.UNSPECIFIED -> wForAllStars
            MeasureSpec.AT_MOST -> min(wForAllStars, pWidth)
            else -> pWidth
        }
        // Integer division, so leftover pixels stay unused; 300 / 5 = 60 px per slot.
        val wPerStar = wSize / numStars
        val hMode = MeasureSpec.getMode(heightMeasureSpec)
        val hSize = when (hMode) {
            MeasureSpec.UNSPECIFIED -> wPerStar
            MeasureSpec.AT_MOST -> min(wPerStar, pHeight)
            else -> pHeight
        }
        // The star fits both the row height and its horizontal slot.
        starSize = min(hSize, wPerStar).toFloat()
        // if stroke width not set manually, scale accordingly
        if (strokeWidth < 0) {
            // A 60 px star gets a stroke of 4 px; after that the value stays positive, so later
            // measures keep it.
            strokeWidth = starSize / 15f
        }
        // For example, 60 − (4 + 24) = 32 px left for the outline itself.
        starSize -= (strokeWidth + starPadding)
        setMeasuredDimension(wSize, hSize)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        style.drawBackground(this)
        // rewind clears the offsets from the last frame before createPath rebuilds the outline.
        starPath.rewind()
        applyRotation(createPath(starPath))
        for (idx in 0 until numStars) {
            // drawStar runs before the path is moved, so it can set up the paints for this index.
            style.drawStar(this, idx)
            // The offset is taken from the path's current centre, so moving the one shared path
            // again for each index still lands it in the right slot.
            positionStar(starPath, idx)
            canvas?.run {
                drawPath(starPath, style.fillPaint)
                drawPath(starPath, style.strokePaint)
            }
        }
    }

    protected fun applyRotation(path: Path) {
        if (rotation != 0f) {
            path.computeBounds(bounds, true)
            // Fits the longer side, with 15% margin, into starSize: a 100×90 outline with starSize
            // 32 gives 32 / 115 ≈ 0.278. When rotation is zero the path keeps the size createPath
            // gave it.
            val scale = starSize / (max(bounds.height(), bounds.width()) * 1.15f)
            matrix.run {
                setScale(scale, scale)
                // preRotate makes points rotate about the origin first and then scale;
                // positionStar recentres the result afterwards.
                preRotate(rotation)
                path.transform(this)
            }
        }
    }

    protected fun positionStar(path: Path, index: Int): Path {
        path.computeBounds(bounds, true)
        // Centre of slot index: with a width of 300 and 5 stars, index 1 sits at 90, minus the
        // path's current centre.
        val xOffset = (width * (index + 0.5f)) / numStars - bounds.centerX()
        path.offset(xOffset, (height / 2) - bounds.centerY())
        return path
    }

    /**
     * colors is the styleable attribute array that applyStyle resolves; subclasses read the
     * resulting TypedArray in readArray.
     */
    abstract class PaintSet(private val colors: IntArray) {
        val fillPaint = Paint()
        val strokePaint = Paint()

        init {
            fillPaint.isAntiAlias = true
            strokePaint.isAntiAlias = true
        }

        abstract fun drawBackground(bar: AbstractRatingBar<*>)

        abstract fun drawStar(bar: AbstractRatingBar<*>, index: Int)

        fun applyStyle(context: Context, attributeSet: AttributeSet): Unit =
            context.theme.obtainStyledAttributes(attributeSet, colors, 0, 0).run {
                readArray(this)
                recycle()
            }

        protected open fun readArray(array: TypedArray) {
            // Subclasses read their own attributes here
        }

        /**
         * Only sets style and joins; the stroke width comes from the constructor.
         */
        protected fun configureStroke(paint: Paint): Unit = paint.run {
            style = Paint.Style.STROKE
            strokeJoin = Paint.Join.MITER
        }

        /**
         * A single-colour bitmap; CLAMP repeats its edge colour beyond its bounds.
         */
        protected fun createTileShader(color: Int, width: Int, height: Int): BitmapShader {
            val blank = createBlank(width, height)
            blank.eraseColor(color)

            return BitmapShader(blank, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        }

        protected fun createBlank(width: Int, height: Int): Bitmap {
            return Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        }

        /**
         * Places next to the right of prev; the height comes from prev, so a taller next is cut
         * off.
         */
        protected fun concatenate(prev: Bitmap, next: Bitmap): Bitmap {
            val newBitmap = Bitmap.createBitmap(
                prev.width + next.width,
                prev.height,
                Bitmap.Config.ARGB_8888
            )
            newBitmap.run {
                Canvas(this).run {
                    drawBitmap(prev, 0f, 0f, null)
                    drawBitmap(next, prev.width.toFloat(), 0f, null)
                }
            }
            return newBitmap
        }
    }

    companion object {
        /**
         * Cap in dp for a star's width in onMeasure, and starSize before the first measure.
         */
        const val DRAWING_SIZE = 48f
        /**
         * Default padding taken off starSize when no padding attribute is set.
         */
        const val STAR_PADDING = 24f
        const val DEFAULT_STROKE_WIDTH = 3.5f
    }
}
