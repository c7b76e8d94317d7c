/*
 * Draws a stroked arc as a track and overlays a second arc whose sweep is a percentage of the
 * track's sweep. The constructors read XML attributes into the fields and paints once. onMeasure
 * then sets the drawing rectangle from the measured width and rebuilds the progress gradient
 * shader. onDraw paints the track and then the progress arc, both from the same start angle.
 * setProgress changes the sweep and redraws at once, while setValue stores the gradient and track
 * colors and starts an animation instead.
 */
package app.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import com.cm_prod.bad.R
import kotlin.math.ceil

class ArcProgressView : View {

    /**
     * Percentage, kept within 0..100 by initAttributes and setProgress.
     */
    private var progressValue = 0
    private var startAngle = 180
    private var sweepAngle = 180
    private var arcRotation = 90
    private var progressWidth = 0
    private var arcWidth = 0
    /**
     * Length of the progress arc in degrees, derived from progressValue and sweepAngle rather than
     * set by callers.
     */
    private var progressSweep = 0f
    /**
     * Padding between the view edge and arcBounds. It is computed once in initAttributes from
     * progressWidth, so later setProgressWidth calls leave it unchanged.
     */
    private var arcInset = 0f

    private val arcBounds = RectF()
    private var arcPaint = Paint()

    private var progressPaint = Paint()

    /**
     * Colors at the two ends of the progress shader. New values from setValue reach the paint only
     * when onMeasure next rebuilds the shader.
     */
    private var gradientStart = -1
    private var gradientEnd = -1

    private var fillColor = -1
    private var trackColor = -1

    constructor(context: Context) : super(context) {
        initAttributes(context, null, 0)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initAttributes(context, attrs, 0)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        initAttributes(context, attrs, defStyle)
    }

    /**
     * Hands the target to HeightAnimation, which runs for one second. fillBefore and fillAfter
     * keep the animation's transformation applied before it starts and after it ends.
     */
    private fun animateTo(targetHeight: Int) {
        val expandAnimation = HeightAnimation(this, targetHeight)
        expandAnimation.setDuration(1000)
        expandAnimation.interpolator = AccelerateDecelerateInterpolator()
        expandAnimation.fillAfter = true
        expandAnimation.fillBefore = true
        this.startAnimation(expandAnimation)
    }

    /**
     * These setters store values as given. They skip the clamping that initAttributes applies,
     * don't recompute progressSweep and don't invalidate, so the values show up at the next
     * onDraw.
     */
    fun setProgressWidth(width: Int) {
        progressWidth = width
        progressPaint.strokeWidth = width.toFloat()
    }

    fun setArcWidth(width: Int) {
        arcWidth = width
        arcPaint.strokeWidth = width.toFloat()
    }

    fun setArcRotation(rotation: Int) {
        arcRotation = rotation
    }

    fun setStartAngle(angle: Int) {
        startAngle = angle
    }

    fun setSweepAngle(angle: Int) {
        sweepAngle = angle
    }

    private fun initAttributes(context: Context, attrs: AttributeSet?, defStyle: Int) {
        ViewUtils.ImageAsset.debug("Initialising SpidArcView")
        // -1 means no arc color was supplied, so arcPaint keeps its default color.
        var color = -1

        if (attrs != null) {
            val programmaticSheet = R.styleable.ArcProgressView

            // Attributes missing from the XML fall back to the current field values, which are the
            // property initialisers because those run before the constructor body.
            val typedArray = context.obtainStyledAttributes(attrs, programmaticSheet, defStyle, 0)
            progressValue = typedArray.getInteger(R.styleable.ArcProgressView_progress, progressValue)
            progressWidth = typedArray.getDimension(4, progressWidth.toFloat()).toInt()
            arcWidth = typedArray.getDimension(1, arcWidth.toFloat()).toInt()
            color = typedArray.getColor(R.styleable.ArcProgressView_arcColor, -1)
            fillColor = typedArray.getColor(5, fillColor)
            trackColor = typedArray.getColor(2, trackColor)
            typedArray.recycle()
        }

        // Half the progress stroke, rounded up, plus 8 px keeps the stroke inside the view. For
        // example, a progressWidth of 20 gives ceil(10) + 8 = 18.
        arcInset = ceil((progressWidth / 2f).toDouble()).toFloat() + 8

        var progress = progressValue
        if (progress > 100) {
            progress = 100
        } else if (progress < 0) {
            progress = 0
        }
        progressValue = progress

        var angleSweep = sweepAngle
        if (angleSweep > 360) {
            angleSweep = 360
        } else if (angleSweep < 0) {
            angleSweep = 0
        }
        sweepAngle = angleSweep

        // Unlike the sweep, an out-of-range start angle is reset to 0 rather than clamped, so 400
        // becomes 0.
        startAngle = if (startAngle > 360 || startAngle < 0) 0 else startAngle

        // With progress 50 and a sweep of 180, the progress arc spans 90 degrees.
        progressSweep = progress / 100f * angleSweep

        arcPaint.apply {
            if (color != -1) {
                this.color = color
            }
            isAntiAlias = true
            style = Paint.Style.STROKE
            strokeWidth = arcWidth.toFloat()
            strokeCap = Paint.Cap.ROUND
        }

        progressPaint.apply {
            // SRC_ATOP composites the progress stroke only where destination pixels already exist,
            // which here is the track that onDraw paints first.
            xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP)
            isAntiAlias = true
            style = Paint.Style.STROKE
            strokeWidth = progressWidth.toFloat()
            strokeCap = Paint.Cap.ROUND
        }

    }

    override fun onDraw(canvas: Canvas) {
        // Canvas angles run clockwise from 3 o'clock. The defaults give 90 + 180 - 90 = 180, so
        // both arcs start at 9 o'clock and a 180 degree sweep covers the upper half.
        val ninety = arcRotation + startAngle - 90

        canvas.drawArc(
            arcBounds,
            ninety.toFloat(),
            sweepAngle.toFloat(),
            false,
            arcPaint
        )

        canvas.drawArc(
            arcBounds,
            ninety.toFloat(),
            progressSweep,
            false,
            progressPaint
        )
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Only the width is used. With width 300 and inset 18 the bounds are 18, 18, 282, 264, so
        // the box is shorter than it is wide by one extra inset.
        val width = getDefaultSize(suggestedMinimumWidth, widthMeasureSpec).toFloat()
        arcBounds.set(
            arcInset,
            arcInset,
            width - arcInset,
            width - 2f * arcInset,
        )

        // The gradient runs horizontally across the full width and is mirrored beyond it, using
        // whatever gradientStart and gradientEnd hold at measure time.
        progressPaint.shader = LinearGradient(
            0f, 0f, width, 0f, gradientStart, gradientEnd,
            Shader.TileMode.MIRROR
        )

        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    override fun drawableStateChanged() {
        super.drawableStateChanged()
        invalidate()
    }

    /**
     * A null gradient or color keeps the current one. The progress goes to animateTo rather than
     * setProgress, so progressSweep is not changed here.
     */
    fun setValue(progress: Int, gradient: Pair<Int, Int>? = null, color: Int? = null) {
        if (gradient != null) {

            if (gradient.first != gradientStart || gradient.second != gradientEnd) {
                gradientStart = gradient.first
                gradientEnd = gradient.second
            }

        }

        color?.let { rColor ->
            arcPaint.color = rColor
        }

        animateTo(progress)
    }

    fun setProgress(value: Int) {
        // -1 is ignored and leaves the current progress untouched.
        if (value == -1) return

        var progress = value
        if (progress > 100) {
            progress = 100
        } else if (progress < 0) {
            progress = 0
        }
        progressValue = progress
        // The 0.02 degree floor keeps the sweep nonzero at progress 0, so 0 / 100 * 180 = 0
        // becomes 0.02.
        progressSweep = Math.max(progress / 100f * sweepAngle, 0.02f)
        invalidate()
    }
}
