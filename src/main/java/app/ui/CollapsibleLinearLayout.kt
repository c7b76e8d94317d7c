/*
 * Vertical layout that shows or hides its content, either instantly or animated when expandable.
 * Expanding lets the CHANGING layout transition animate a jump from height 0 to WRAP_CONTENT.
 * Collapsing animates the height to 0 with a ValueAnimator and hides the view at the end. The
 * first measure applies the stored expanded state instantly.
 */
package app.ui

import android.animation.Animator
import android.animation.LayoutTransition
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.view.isVisible

class CollapsibleLinearLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null,
														defStyle: Int = 0)
	: LinearLayout( context, attrs, defStyle ) {

	private var animator: ValueAnimator? = null
	private val animationDuration = 500L
	private var firstMeasure = true

	init {
		orientation = VERTICAL
	}

	fun setExpandable( expandable: Boolean ) {
		setTransitionEnabled( this, LayoutTransition.CHANGING,
			animationDuration, expandable )
		this.expandable = expandable
	}

	/**
	 * Calls expand or collapse only on a real change; onMeasure reapplies the stored state
	 * instantly on the first measure.
	 */
	fun setExpanded( expanded: Boolean ) {
		if( this.expanded != expanded ){
			if ( expanded ) expand() else collapse()
		}
		this.expanded = expanded
	}
	private var expandable: Boolean = false
	private var expanded: Boolean = false


	override fun onMeasure( widthMeasureSpec: Int, heightMeasureSpec: Int ) {
		super.onMeasure( widthMeasureSpec, heightMeasureSpec )

		if ( !firstMeasure ) return
		firstMeasure = false

		if ( expanded ) expand( true ) else collapse( true )
	}

	private fun revealContent() {
		setTransitionEnabled( this@CollapsibleLinearLayout, LayoutTransition.CHANGING,
			animationDuration, true )
	}

	private fun concealContent() {
		setTransitionEnabled( this@CollapsibleLinearLayout, LayoutTransition.CHANGING,
			animationDuration, false )
	}

	/**
	 * instant defaults to true when the layout is not expandable. The transition is off while the
	 * height is set to 0 and is turned on before WRAP_CONTENT, so only the growth animates.
	 */
	fun expand( instant: Boolean = !expandable ) {
		animator?.cancel()
		concealContent()
		if ( instant ) {
			animator?.cancel()
			isVisible = true
			if ( expandable ) revealContent()
		} else {
			layoutHeight = 0
			isVisible = true
			revealContent()
			layoutHeight = ViewGroup.LayoutParams.WRAP_CONTENT
		}
	}

	fun collapse( instant: Boolean = !expandable ) {
		concealContent()
		if ( instant ) {
			animator?.cancel()
			isVisible = false
			if ( expandable ) revealContent()
		} else {
			// The transition stays off during the animation. At the end the height returns to
			// WRAP_CONTENT while the view is hidden, so the next expand can measure the full
			// content.
			animateHeight( measuredHeight, 0 ).addListener(object : Animator.AnimatorListener {

				override fun onAnimationEnd(animation: Animator) {
					isVisible = false
					layoutHeight = ViewGroup.LayoutParams.WRAP_CONTENT
					revealContent()
				}

				override fun onAnimationCancel(animation: Animator) {
				}

				override fun onAnimationRepeat(animation: Animator) {
				}

				override fun onAnimationStart(animation: Animator) {
				}
			})
		}
	}


	private fun animateHeight( fromHeight: Int, toHeight: Int ): ValueAnimator {
		animator?.cancel()
		return ValueAnimator.ofInt( fromHeight, toHeight )
			.setDuration( animationDuration )
			.apply {
				addUpdateListener { applyAnimatedHeight( toHeight, it ) }
				animator = this
			}.also { it.start() }
	}

	private fun applyAnimatedHeight( layoutHeight: Int, animation: ValueAnimator ) {
		// Uses the target height if the animated value is not an Int.
		this.layoutHeight = (animation.animatedValue as? Int) ?: layoutHeight
	}
}
