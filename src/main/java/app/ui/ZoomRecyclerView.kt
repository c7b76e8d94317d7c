package app.ui

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import androidx.recyclerview.widget.RecyclerView

class ZoomRecyclerView : RecyclerView {
    private var zoomRange: ZoomRange
    private var scaleDetector: ScaleGestureDetector? = null

    /**
     * Returns the current scale of the list (1F is 100%)
     */
    var scale = 0f
        private set

    /**
     * The lowest Y translation allowed, from the overflow of the scaled height
     */
    private var maxTranslateY = 0f

    /**
     * The lowest X translation allowed, from the overflow of the scaled width
     */
    private var maxTranslateX = 0f

    /**
     * The X translation to be applied to the list
     */
    private var translateX = 0f

    /**
     * The Y translation to be applied to the list
     */
    private var translateY = 0f

    /**
     * Attribute handling
     */
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        val typedArray = context.obtainStyledAttributes(attrs, AppCore.Styleable.ZoomRecyclerView, defStyle, 0)
        val range = typedArray.getInteger(AppCore.Styleable.ZoomRecyclerView_zoomRange, 10)
        // zoomRange must be set before setScaleFactor, which clamps against it. The range defaults
        // to 10 when the attribute is absent.
        zoomRange = ZoomRange(1, range)
        // Attribute index 1 holds the initial scale factor
        setScaleFactor(typedArray.getInteger(1, 1).toFloat())
        typedArray.recycle()
        // In layout preview no detector is created, so scaleDetector stays null and pinch input is
        // ignored.
        if (!isInEditMode) {
            val scaleListener: ScaleGestureDetector.OnScaleGestureListener = ZoomScaleListener(zoomRange)
            scaleDetector = ScaleGestureDetector(context, scaleListener)
        }
    }

    /**
     * Sets the scale, clamped to the zoom range
     */
    fun setScaleFactor(scale: Float) {
        var scale = scale
        if (scale > maxScale(zoomRange)) {
            scale = maxScale(zoomRange)
        } else if (scale < minScale(zoomRange)) {
            scale = minScale(zoomRange)
        }
        this.scale = scale
    }

    /**
     * Measures the content bounds of the recycler view and determines if the zoomed view
     * will exceed the bounds. If it does, the pan range is restricted accordingly
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Overflow is zero or negative. Width 1000 at scale 2 gives 1000 - 2000 = -1000, so
        // translateX ranges from -1000 to 0. At scale 1 there is no panning.
        maxTranslateX = computeOverflow(width)
        maxTranslateY = computeOverflow(height)
    }

    /**
     * Calculates the amount by which the view will overflow if the current dimension is scaled
     *
     * @param dim the dimension to scale (width or height)
     * @return the overflow value
     */
    private fun computeOverflow(dim: Int): Float {
        val dimF = dim.toFloat()
        return dimF - scale * dimF
    }

    /**
     * Draw the list, applying and then restoring the transform
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.save()
        canvas.translate(translateX, translateY)
        canvas.scale(scale, scale)
        canvas.restore()
    }

    override fun dispatchDraw(canvas: Canvas) {
        canvas.save()
        // At the minimum scale any pan offset is dropped.
        if (scale == minScale(zoomRange)) {
            resetTranslation()
        }
        // Translating before scaling keeps the offset in screen pixels rather than scaled units.
        canvas.translate(translateX, translateY)
        canvas.scale(scale, scale)
        super.dispatchDraw(canvas)
        canvas.restore()
        invalidate()
    }

    /**
     * Reset the translation to 0,0
     */
    private fun resetTranslation() {
        translateX = 0f
        translateY = 0f
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        // If the superclass throws here, the event is treated as not intercepted.
        runCatching {
            return super.onInterceptTouchEvent(ev)
        }
        return false
    }

    private var lastTouchX = 0f
    private var lastTouchY = 0f
    private var activePointerId = MotionEvent.INVALID_POINTER_ID
    override fun onTouchEvent(ev: MotionEvent): Boolean {
        super.onTouchEvent(ev)
        // Every event reaches the scale detector before the pan handling below.
        scaleDetector?.onTouchEvent(ev)
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                lastTouchX = ev.x
                lastTouchY = ev.y
                activePointerId = ev.getPointerId(0)
            }
            MotionEvent.ACTION_MOVE -> {
                val pointerIndex = ev.pointerIndex()
                val x = ev.getX(pointerIndex)
                val y = ev.getY(pointerIndex)
                val dx = x - lastTouchX
                val dy = y - lastTouchY
                translateY += dy
                translateX += dx
                // Clamping keeps translation between the overflow and 0, so the content edge never
                // moves past the view edge.
                if (translateX > 0f) {
                    translateX = 0f
                } else if (translateX < maxTranslateX) {
                    translateX = maxTranslateX
                }
                if (translateY > 0f) {
                    translateY = 0f
                } else if (translateY < maxTranslateY) {
                    translateY = maxTranslateY
                }
                lastTouchX = x
                lastTouchY = y
                // Invalidate to request a redraw
                invalidate()
            }
            MotionEvent.ACTION_POINTER_UP -> {
                val pointerIndex = ev.pointerIndex()
                val pointerId = ev.getPointerId(pointerIndex)
                if (pointerId == activePointerId) {
                    // Re-anchoring to a remaining pointer stops the next move from jumping by the
                    // distance between fingers.
                    val newPointerIndex = if (pointerIndex == 0) 1 else 0
                    lastTouchX = ev.getX(newPointerIndex)
                    lastTouchY = ev.getY(newPointerIndex)
                    activePointerId = ev.getPointerId(newPointerIndex)
                }
            }
        }
        // Always consumes the event, so the view keeps receiving the rest of the gesture.
        return true
    }

    fun setZoomRange(range: Int) {
        zoomRange = ZoomRange(1, range)
        if (scaleDetector != null) {
            scaleDetector = ScaleGestureDetector(context, ZoomScaleListener(zoomRange))
        }
    }

    /**
     * Index of the pointer the action refers to
     */
    private fun MotionEvent.pointerIndex(): Int = action shr 8 and 0xff

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    /**
     * Handles scale gestures
     */
    private inner class ZoomScaleListener(private val zoomRange: ZoomRange) :
        ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            // The detector's factor is relative to the previous event, so it is multiplied into
            // the current scale before clamping.
            val scaleFactor = clampScale(detector.scaleFactor)
            setScaleFactor(scaleFactor)
            if (this@ZoomRecyclerView.scale < maxScale(zoomRange)) {
                val focusX = detector.focusX
                val focusY = detector.focusY
                val distanceX = focusX - translateX
                val distanceY = focusY - translateY
                val scaleFactorX = detector.scaleFactor
                val scaleFactorY = detector.scaleFactor
                // Shifts the translation so the focus point stays under the fingers. Focus 100,
                // translate 0 and factor 1.1 give a translate of -10.
                translateX -= scaleFactorX * distanceX - distanceX
                translateY -= scaleFactorY * distanceY - distanceY
            }
            // Pan limits depend on scale, so they are recomputed after every change.
            maxTranslateX = computeOverflow(width)
            maxTranslateY = computeOverflow(height)
            // invalidate to redraw
            invalidate()
            return true
        }

        private fun clampScale(scale: Float): Float {
            val min = minScale(zoomRange)
            val current = this@ZoomRecyclerView.scale
            val max = maxScale(zoomRange)
            return (current * scale).coerceAtLeast(min).coerceAtMost(max)
        }
    }

}
