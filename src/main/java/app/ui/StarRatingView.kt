/*
 * Star rating view that fades and grows its stars in: progress runs up to 1 and sets both the
 * drawing scale and the paint alpha. Setting animated or a layout pass starts or stops the
 * ValueAnimator, and stopping pins progress at 1 so the stars show fully. onDraw fills each star,
 * switching to a second path for a star whose remainder is one half, and outlines each star with
 * the full path.
 */
package app.ui

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.util.AttributeSet
import android.view.View
import com.cm_prod.bad.R
import kotlin.math.roundToInt

/**
 * Расширенная версия StarBulletRatingBar с автоматической анимацией появления, если анимация не отключена через setAnimated
 */
class StarRatingView : AbstractRatingView {

    @JvmOverloads
    constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
    ) : super(context, attrs, defStyleAttr) {
        // Read here, not in readAttributes: the base constructor calls that before this class's
        // fields are initialised, so animationDuration would be reset to 600 afterwards.
        if (attrs != null) {
            // recycle releases the TypedArray, so it must follow the read.
            context.obtainStyledAttributes(attrs, R.styleable.StarRatingView).apply {
                // Длительность анимации из атрибута, по умолчанию 600 мс
                animationDuration = getInt(R.styleable.StarRatingView_animationDuration, 600).toLong()
                recycle()
            }
        }
    }

    /**
     * Анимация включена, когда animated равно true.
     */
    var animated = true
        set(value) {
            field = value
            if (value) {
                // A true value while an animation is running ends it at full progress instead of
                // restarting it.
                if (animator == null || animator?.isRunning != true) {
                    startAnimation()
                } else {
                    stopAnimation()
                }
            } else {
                stopAnimation()
            }
            invalidate()
        }
    var animating = false
        private set

    /**
     * Длительность в миллисекундах для завершения анимации.
     */
    private var animationDuration = 600L
    private var animator: ValueAnimator? = null
    private var starPath2 = Path()
    private var progress = 0F

    override fun createStyle(): StarRatingDrawer = createDrawer()

    private fun startAnimation() {
        animator?.cancel()
        progress = 0F
        // With a single value the animator runs progress up to 1 over animationDuration, each
        // frame storing progress and redrawing.
        val animation = ValueAnimator.ofFloat(1f)
        animation.duration = animationDuration
        animation.addUpdateListener {
            (it.animatedValue as? Float)?.let { p ->
                progress = p
                invalidate()
            }
        }
        animating = true
        animation.start()
        animator = animation
    }

    private fun stopAnimation() {
        progress = 1F
        // Listeners are removed before cancelling, so the cancelled animator cannot move progress
        // off 1.
        animator?.let { anim ->
            anim.removeAllUpdateListeners()
            anim.cancel()
        }
    }

    fun isRatingView(view: View): Boolean = view.findFragment() is SpidFormFragment

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // Each layout pass restarts the animation from 0 while animated is true.
        if (animated) {
            startAnimation()
        } else {
            stopAnimation()
        }
    }

    override fun onDraw(canvas: Canvas) {
        style.drawBackground(this)

        starPath.rewind()
        applyRotation(createPath(starPath))
        starPath2.rewind()
        applyRotation(createPath(starPath2, true))
        // Scale goes from 0.5 to 1 around the left edge at mid-height; progress 0.5 gives a scale
        // of 0.75 and an alpha of 128.
        val scale = 0.5f + progress * 0.5f
        canvas.scale(scale, scale, 0f, height / 2f)
        val alpha = (progress * 255).roundToInt()
        style.strokePaint.alpha = alpha
        style.fillPaint.alpha = alpha
        for (i in 0 until numStars) {
            style.drawStar(this, i)
            if (canvas != null) {
                // Only a star below the rating whose remainder RatingColors.roundRating maps to
                // 0.5 gets the second path as its fill; the outline always uses the full star
                // path.
                val roundingOverflow = (i.toFloat() < rating) &&
                    RatingColors.roundRating(rating - i.toFloat()) == 0.5f
                val fillPath = if (roundingOverflow) {
                    positionStar2(starPath2, i)
                } else {
                    positionStar(starPath, i)
                }
                canvas.drawPath(fillPath, style.fillPaint)
                canvas.drawPath(positionStar(starPath, i), style.strokePaint)
            }
        }
    }

    override fun createDrawer(): StarRatingDrawer = GradientRatingDrawable()

    private fun positionStar2(path: Path, position: Int): Path {
        path.computeBounds(bounds, true)
        // Shifts the path by slot centre minus path width horizontally and brings its vertical
        // centre to mid-height; width 500, 5 stars, position 2 and path width 40 give an x shift
        // of 250 - 40 = 210.
        path.offset(
            position.toFloat().plus(0.5f).times(width).div(numStars).minus(bounds.width().toFloat()),
            height.div(2).minus(bounds.centerY().toFloat())
        )
        return path
    }
}
