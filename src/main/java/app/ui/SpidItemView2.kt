/*
 * Shows an item row with icon, title and subtitle. When the item's icon output maps to a status
 * animation, it plays an intro. The text is hidden and the animation grows, centred. It then plays
 * and shrinks into the icon slot while the text slides in. The spidItem setter chooses between
 * showAnimation and resetToIdle. Each layout pass runs positionViews, which records positions
 * shared across instances and starts the intro once per instance.
 */
package app.ui

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewPropertyAnimator
import android.view.animation.OvershootInterpolator
import android.widget.RelativeLayout
import android.widget.TextView
import com.cm_prod.bad.R

class SpidItemView2 : RelativeLayout {

	private var initialized = false
	private var animating = false

	private val iconSize = resources.getDimensionPixelSize(R.dimen.icon_size)
	/**
	 * This is the title height plus its vertical margins, over iconSize, over a fixed factor. With
	 * iconSize 48 and margins 8 and 8 it is 64 / 48 / 1.0204082 ≈ 1.307. It reads titleView, so it
	 * needs the inflated children.
	 */
	private val sizeRatioLazy = lazy {
		val titleLayoutParams = titleView.layoutParams as? RelativeLayout.LayoutParams
		val titleHeight = iconSize + (titleLayoutParams?.topMargin ?: 0) + (titleLayoutParams?.bottomMargin ?: 0)
		val totalHeight = titleHeight.toFloat()
		val targetSize = totalHeight / iconSize
		val finalTargetSize = targetSize / 1.0204082F
		finalTargetSize
	}
	private val sizeRatio: Float by sizeRatioLazy

	private val iconLabelLazy = lazy {
		androidx.loader.R.id.icon
	}
	private val iconKey: Int by iconLabelLazy

	private val subtitleLabelLazy = lazy {
		R.id.subtitle
	}
	private val subtitleKey: Int by subtitleLabelLazy

	private var sized = false

	/**
	 * These are the two views moved and scaled together in the intro and collapse.
	 */
	private val childViewsLazy = lazy {
		arrayOf(iconAnimView, animBackground)
	}

	private val childViews by childViewsLazy

	private val iconAnimViewLazy = lazy {
		findViewById<AutoPlayLottieView>(R.id.icon_anim)
	}
	private val iconAnimView by iconAnimViewLazy

	private val animBackgroundLazy = lazy {
		findViewById<View>(R.id.anim_background)
	}
	private val animBackground by animBackgroundLazy

	private val titleViewLazy = lazy {
		findViewById<TextView>(androidx.loader.R.id.title)
	}
	private val titleView by titleViewLazy

	private val subtitleViewLazy = lazy {
		findViewById<TextView>(R.id.subtitle)
	}
	private val subtitleView by subtitleViewLazy

	private val iconViewLazy = lazy {
		findViewById<View>(androidx.loader.R.id.icon)
	}
	private val iconView by iconViewLazy

	private val overshootInterpolator = OvershootInterpolator(0.75F)

	constructor(context: Context) : super(context)
	constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
	constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

	var spidItem: SpidItem? = null
		set(value) {
			field = value
			if (initialized) {
				applySpidItem(value)
			}
			else {
				initialized = true
			}
			val icon = (value?.outputs?.firstOrNull { it.isAtPosition(iconKey) })?.value
			// The icon value needs at least 8 characters, or substring(8) throws. A missing icon
			// output or a null resource falls through to resetToIdle.
			if (icon?.let { s ->
					s.substring(8)
						.let {
							ThemeHelper.getStatusIconRes(it, context)
						}
						?.let {
							showAnimation(it)
							true
						}
				} != true) {
				resetToIdle()
			}
		}

	private fun applySpidItem(spidItem: SpidItem?) {
		ShapeData.setVisible(subtitleView, spidItem?.hasOutput(subtitleKey) == true)
		// Zero means the shared positions are not captured yet. Once they are, rebinding snaps the
		// title and the animated views back to their resting places at normal size.
		if (iconX != 0F && titleStartX != 0F) {
			titleView.clearAnimation()
			subtitleView.clearAnimation()
			titleView.x = when(spidItem?.hasOutput(iconKey) == true) {
				true -> titleStartX
				false -> titleEndX
			}
			childViews.forEach { view ->
				view.clearAnimation()
				view.x = iconX
				view.layoutParams.width = iconSize
				view.layoutParams.height = iconSize
			}
		}
	}

	private fun resetToIdle() {
		animating = false
		ShapeData.setVisible(iconView, spidItem?.hasOutput(iconKey) == true)
		ShapeData.setVisible(iconAnimView, false)
		ShapeData.setVisible(animBackground, false)
		titleView.alpha = 1F
		subtitleView.alpha = 1F
	}

	private fun showAnimation(iconRes: Int) {
		animating = true
		ShapeData.setVisible(iconView, false)
		ShapeData.setVisible(iconAnimView, true)
		iconAnimView.setAnimation(iconRes)
		ShapeData.setVisible(animBackground, true)
		// Only the first animation per instance runs the intro. It positions at once if the view
		// is measured, and otherwise waits for onLayout. Later calls jump to the last frame.
		if (!sized) {
			titleView.alpha = 0F
			subtitleView.alpha = 0F
			if (measuredWidth > 0) {
				positionViews()
			}
		}
		else {
			iconAnimView.progress = 1F
		}
	}

	override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
		super.onLayout(changed, l, t, r, b)
		positionViews()
	}

	private fun positionViews() {
		if (!animating && titleView.x > 0F) {
			if (!ShapeData.isVisible(iconView)) {
				// titleEndX is the title position in a layout where the static icon is hidden.
				setTitleEndXIfUnset(titleView.x)
			}
		}
		// The first instance to reach this state sets iconX and titleStartX for every instance.
		if (animating && titleView.x > iconAnimView.x && iconAnimView.x > 0F) {
			setIconXIfUnset(iconAnimView.x)
			setTitleStartXIfUnset(titleView.x)
			if (!sized) {
				sized = true
				// This centres the enlarged views. With width 400, iconSize 48 and ratio 1.307, x
				// is (400 − 62.7) / 2 ≈ 168.6.
				childViews.forEach { it.x = (measuredWidth - (iconSize * sizeRatio)) / 2F }
				// The RIGHT_OF rule is swapped for an equal left margin, so the title no longer
				// follows the animation view while it grows and moves.
				titleView.x += titleView.measuredWidth / 4
				(titleView.layoutParams as? RelativeLayout.LayoutParams)?.let { params ->
					params.removeRule(RelativeLayout.RIGHT_OF)
					params.leftMargin += iconAnimView.measuredWidth + ((iconAnimView.layoutParams as? RelativeLayout.LayoutParams)?.leftMargin ?: 0)
				}
				playEndAnimation()
			}
		}
	}

	private fun playEndAnimation() {
		// After 200 ms the views grow from 0 to sizeRatio and the animation plays. When it ends,
		// the animation is cancelled and the collapse begins.
		MainThreadRunner.postDelayed({
			createScaleInAnimator(animBackground).start()
			createScaleInAnimator(iconAnimView).start()
			iconAnimView.playAnimation()
		}, 200L, onMain = true)
		iconAnimView.addAnimatorListener(object: AnimatorListenerAdapter() {
			override fun onAnimationEnd(animation: Animator) {
				iconAnimView.cancelAnimation()
				animateCollapse()
			}
		})
	}

	private fun animateCollapse() {
		childViews.forEach {
			createMoveToIconX(it).start()
			createScaleOutAnimator(it).start()
		}
		createBaseAnimator(titleView).x(titleStartX).alpha(1F).start()
		createBaseAnimator(subtitleView).alpha(1F).start()
	}

	private fun createBaseAnimator(view: View): ViewPropertyAnimator {
		// view.animate() returns the view's own ViewPropertyAnimator, so these settings persist on
		// it.
		val animator = view.animate()
		animator.duration = 633L
		animator.interpolator = overshootInterpolator
		return animator
	}

	private fun createMoveToIconX(view: View): ViewPropertyAnimator {
		val animator = createBaseAnimator(view)
		animator.x(iconX)
		return animator
	}

	private fun createScaleInAnimator(view: View): ValueAnimator {
		val animator = createValueAnimator(view, 0F, sizeRatio)
		animator.startDelay = 100L
		animator.duration = 300L
		return animator
	}

	private fun createScaleOutAnimator(view: View): ValueAnimator {
		val animator = createValueAnimator(view, sizeRatio, 1F)
		animator.duration = 633L
		animator.interpolator = overshootInterpolator
		return animator
	}

	private fun createValueAnimator(view: View, vararg floatValues: Float): ValueAnimator {
		val animator = ValueAnimator.ofFloat(*floatValues)
		(animator as ValueAnimator).interpolator = overshootInterpolator
		animator.addUpdateListener {
			val layoutParams = view.layoutParams
			// The animated value multiplies iconSize. At 1.307 with iconSize 48 this truncates to
			// 62 px, and a non-Float value gives 0.
			layoutParams.width = (iconSize * (it.animatedValue as? Float ?: 0F)).toInt()
			view.layoutParams.height = (iconSize * (it.animatedValue as? Float ?: 0F)).toInt()
			view.requestLayout()
		}
		return animator
	}

	companion object {

		// Positions shared by all instances; each is captured only once.
		private var iconX = 0F
		fun setIconXIfUnset(x: Float) {
			// Zero marks unset, so a real position of exactly 0 is never kept.
			if (iconX == 0F) iconX = x
		}

		private var titleStartX = 0F
		fun setTitleStartXIfUnset(x: Float) {
			if (titleStartX == 0F) titleStartX = x
		}

		private var titleEndX = 0F
		fun setTitleEndXIfUnset(x: Float) {
			if (titleEndX == 0F) titleEndX = x
		}
	}
}
