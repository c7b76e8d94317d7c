/*
 * Grows a view's percent-layout width from zero up to a requested fraction. Calls to setProgress
 * before start keep only an animator as pending, and start plays it. After start, each setProgress
 * replaces the running animator at once. The view comes from the supplied function on first use,
 * and cancel stops whatever is running.
 */
package app.ui

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.ImageView
import androidx.percentlayout.widget.PercentLayoutHelper

class ProgressAnimator(progressImageViewRetriever: () -> ImageView) {

	private var pendingAnimator: ValueAnimator? = null
	private var runningAnimator: ValueAnimator? = null
	private var started = false
	private val imageViewLazy = lazy(progressImageViewRetriever)
	private val imageView: ImageView by imageViewLazy

	fun setProgress(progress: Float) {
		if (started) {
			// Any running animator is cancelled before the new one starts, and the new one is
			// stored so cancel() stops it.
			runningAnimator?.cancel()
			val animator = createAnimator(imageView, progress)
			animator.start()
			runningAnimator = animator
		}
		else {
			// Before start, each call overwrites the pending animator, so only the last progress
			// is played.
			pendingAnimator = createAnimator(imageView, progress)
		}
	}

	fun start() {
		started = true
		pendingAnimator?.let { pending ->
			pending.start()
			runningAnimator = pendingAnimator
			pendingAnimator = null
		}
	}
	fun cancel() {
		runningAnimator?.let { running ->
			running.cancel()
			runningAnimator = null
		}
	}

	private fun createAnimator(view: View, progress: Float): ValueAnimator {
		val animator = ValueAnimator()
		
		// If the layout params are not percent params, the info is null and each frame only
		// requests a layout.
		val oldLayoutParams = view.layoutParams as? PercentLayoutHelper.PercentLayoutParams
		val oldPercentLayoutInfo = oldLayoutParams?.percentLayoutInfo
		
		// Every animation starts from 0, not from the current width. For progress 0.6 the width
		// fraction runs from 0 to 0.6 over 300 ms, after a 200 ms delay.
		animator.setFloatValues(0F, progress)
		animator.interpolator = AccelerateDecelerateInterpolator()
		animator.addUpdateListener {
			updateWidthPercent(oldPercentLayoutInfo, view, it)
		}
		animator.addListener(object: AnimatorListenerAdapter() {
			private var previousLayerType = View.LAYER_TYPE_NONE
			override fun onAnimationStart(animation: Animator) {
				previousLayerType = view.layerType
				view.setLayerType(View.LAYER_TYPE_HARDWARE, null)
			}
			// Cancelling an Animator also calls onAnimationEnd, so the earlier layer type comes
			// back on cancel too.
			override fun onAnimationEnd(animation: Animator) {
				view.setLayerType(previousLayerType, null)
			}
		})
		animator.duration = 300L
		animator.startDelay = 200L
		return animator
	}

	private fun updateWidthPercent(
		percentParams: PercentLayoutHelper.PercentLayoutInfo?,
		view: View,
		animator: ValueAnimator
	) {
		percentParams?.widthPercent = animator.animatedValue as? Float ?: 0F
		view.requestLayout()
	}
}
