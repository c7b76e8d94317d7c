/*
 * Builds a vertical layout that splits its children into a header and a collapsible content area,
 * with an optional arrow row underneath. The first child added goes to the header and later ones
 * go to the content container. Setting expanded runs expand or collapse. These switch which
 * container's views take clicks, update divider visibility and rotate the arrow. Expand restores
 * wrap-content height, while collapse animates the content height down to zero. The first measure
 * pass applies the stored state without animation, so a state set before layout takes effect once
 * sizes are known.
 */
package app.ui

import android.animation.Animator
import android.animation.LayoutTransition
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import com.cm_prod.bad.R
import kotlin.math.roundToInt

class ExpandableLinearLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Only a change runs expand or collapse, and the field is written after that call, so anything
     * reading expanded inside those methods (such as updateDividers' default argument) still sees
     * the previous value.
     */
    var expanded: Boolean = false
        set(value) {
            if (field != value) if (value) expand() else collapse()
            field = value
        }

    /**
     * Shows or hides the arrow row. While true, the header's first child is made non-clickable so
     * the header's own click listener handles it. It also refreshes dividers and resets margins
     * and padding.
     */
    var expandable: Boolean = false
        set(value) {
            field = value
            listOf(arrowView, arrowContainer).forEach { it.visible = value; it.isEnabled = value }
            headerContainer.childSequence().firstOrNull()?.setInteractive(!value)
            updateDividers()
            (contentContainer.layoutParams as? LayoutParams)?.apply {
                // marginStart and marginEnd come from the content container's params. The bottom
                // margin is copied from this layout's own params, or 0 if they carry no margins,
                // and the top margin is zeroed.
                setMargins(marginStart, 0, marginEnd, (this@ExpandableLinearLayout.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin ?: 0)
                // setPadding and the padding getters resolve to this layout, not the params, so it
                // is this layout's bottom padding that switches: expandablePaddingBottom when
                // true, and back to defaultPaddingBottom when false.
                setPadding(paddingStart, paddingTop, paddingEnd, (if (value) expandablePaddingBottom else defaultPaddingBottom))
                // Reassigning the params is what makes the container pick up the changed margins.
                contentContainer.layoutParams = this
                contentContainer.requestLayout()
            }
        }

    /**
     * Bottom padding from XML or style at construction, restored when expandable turns false.
     */
    private val defaultPaddingBottom: Int
    private val headerContainer: LinearLayout
    private val contentContainer: LinearLayout
    private val arrowContainer: LinearLayout
    private val arrowView: ImageView

    /**
     * Running content-height animation; expand cancels it so a collapse in progress cannot shrink
     * the content after it reopens.
     */
    private var heightAnimator: ValueAnimator? = null

    private var icon: Drawable? = null
    private var iconTint: Int? = null
    private var iconSize = 0
    private var animationDuration: Long = 0

    private var collapsedPaddingTop = 0
    private var expandedPaddingBottom = 0
    private var expandedPaddingTop = 0
    private var expandablePaddingBottom = 0

    private var arrowAnimator: ObjectAnimator? = null

    /**
     * True until the first onMeasure, which applies the initial expanded state without animating.
     */
    var pendingLayout: Boolean = true
        private set

    init {
        // Read before any code here changes padding.
        defaultPaddingBottom = paddingBottom
        // Attributes
        val array = context.obtainStyledAttributes(attrs, R.styleable.ExpandableLinearLayout)
        icon = array.getDrawable(R.styleable.ExpandableLinearLayout_icon)
        // Defaults: black tint, 20 px icon height and 500 ms animations; dimension defaults are in
        // pixels and are rounded to ints.
        iconTint = array.getColor(R.styleable.ExpandableLinearLayout_iconTint, /* default = */ Color.BLACK)
        iconSize = array.getDimensionPixelSize(R.styleable.ExpandableLinearLayout_iconSize, /* default = */ 20)
        animationDuration = (array.getInt(R.styleable.ExpandableLinearLayout_animationDuration, /* default = */ 500)).toLong()
        collapsedPaddingTop = array.getDimension(R.styleable.ExpandableLinearLayout_collapsedPaddingTop, /* default = */ 10f).roundToInt()
        expandedPaddingBottom = array.getDimension(R.styleable.ExpandableLinearLayout_expandedPaddingBottom, /* default = */ 20f).roundToInt()
        expandedPaddingTop = array.getDimension(R.styleable.ExpandableLinearLayout_expandedPaddingTop, /* default = */ 30f).roundToInt()
        expandablePaddingBottom = array.getDimension(R.styleable.ExpandableLinearLayout_expandablePaddingBottom, /* default = */ 0f).roundToInt()
        array.recycle()
        orientation = VERTICAL
        // The CHANGING transition is given the same duration as the arrow; collapse turns it off
        // during its own height animation and back on afterwards.
        setTransitionEnabled(this, LayoutTransition.CHANGING, animationDuration)
        // Header container
        headerContainer = LinearLayout(context).apply {
            with(this) {
                setTransitionEnabled(this, LayoutTransition.CHANGING, animationDuration)
                orientation = VERTICAL
                layoutParams = (LayoutParams(MATCH_PARENT, WRAP_CONTENT)).also { params ->
                    if (expandable) {
                        params.setMargins(params.marginStart, 0, params.marginEnd, (layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin ?: 0)
                        setPadding(paddingStart, paddingTop, paddingEnd, (if (expandable) expandablePaddingBottom else defaultPaddingBottom))
                    }
                }
                // Tapping the header only opens it; closing goes through the arrow row.
                setOnClickListener { if (expandable && !expanded) expanded = true }
                // elevation
                applyElevation(this, 0f)
            }
        }
        // Content container
        contentContainer = LinearLayout(context).apply {
            with(this) {
                setTransitionEnabled(this, LayoutTransition.CHANGING, animationDuration)
                orientation = VERTICAL
                layoutParams = (LayoutParams(MATCH_PARENT, WRAP_CONTENT)).also { params ->
                    if (expandable) {
                        params.setMargins(params.marginStart, 0, params.marginEnd, (layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin ?: 0)
                        setPadding(paddingStart, paddingTop, paddingEnd, (if (expandable) expandablePaddingBottom else defaultPaddingBottom))
                    }
                }
                // elevation
                applyElevation(this)
            }
        }
        // Arrow
        arrowView = ImageView(context).apply {
            with(this) {
                visible = expandable
                isEnabled = expandable
                iconTint?.let { setColorFilter(it) }
                setImageDrawable(icon)
                setBackgroundColor(ContextCompat.getColor(context, R.color.transparent))
                scaleType = ImageView.ScaleType.CENTER
                // Height is fixed to iconSize; the CENTER scale type leaves the drawable unscaled.
                layoutParams = LayoutParams(WRAP_CONTENT, iconSize)
            }
        }
        // Arrow container
        arrowContainer = LinearLayout(context).apply {
            with(this) {
                visible = expandable
                isEnabled = expandable
                layoutParams = LayoutParams(MATCH_PARENT, WRAP_CONTENT)
                gravity = Gravity.CENTER_HORIZONTAL
                // Collapsed padding to start with; expand and collapse replace it.
                setPadding(0, collapsedPaddingTop, 0, collapsedPaddingTop)
                addView(arrowView)
                // Unlike the header, the arrow row toggles in both directions.
                setOnClickListener { expanded = !expanded }
            }
        }
        // Assemble
        super.addView(headerContainer)
        super.addView(contentContainer)
        super.addView(arrowContainer)
    }

    /**
     * The first child goes to the header and every later one to the content container. A later
     * child whose own id is icon_divider is raised with the default elevation; takeIf rejects a
     * match found deeper in its subtree.
     */
    override fun addView(child: View?) {
        val container = if (headerContainer.childCount == 0) headerContainer else {
            (child?.findViewById<View>(R.id.icon_divider)?.takeIf { it == child })?.let { applyElevation(it) }
            contentContainer
        }
        container.addView(child)
    }

    /**
     * Dividers are refreshed on every measure because content children may have changed. On the
     * first pass only, collapse(true) sets height 0 at once instead of animating, and when
     * expandable the header's first child loses its background.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        updateDividers()
        if (pendingLayout) {
            this.pendingLayout = false
            if (expanded) expand() else collapse(true)
            if (expandable) headerContainer.childSequence().firstOrNull()?.background = null
        }
    }

    private fun expand() {
        // While open, header clicks are off and content children become clickable and focusable;
        // collapse reverses both.
        headerContainer.setInteractive(false)
        contentContainer.childSequence().forEach { it.setInteractive(true) }
        updateDividers()
        // Cancelling first keeps a running collapse animation from overwriting the wrap-content
        // height set next.
        heightAnimator?.cancel()
        contentContainer.layoutHeight = WRAP_CONTENT
        if (expandable) {
            rotateArrow(180f)
            arrowContainer.setPadding(0, expandedPaddingTop, 0, expandedPaddingBottom)
        }
    }

    private fun collapse(immediate: Boolean = false) {
        headerContainer.setInteractive(expandable)
        contentContainer.childSequence().forEach { it.setInteractive(false) }
        // Without animation, height goes straight to 0. Otherwise the layout transitions on this
        // layout and the content container are off while the height animator runs. They are
        // re-enabled with the stored duration when it ends, and a cancelled animator also reports
        // end.
        if (immediate) contentContainer.layoutHeight = 0 else {
            setTransitionEnabled(this, LayoutTransition.CHANGING, enabled = false)
            setTransitionEnabled(contentContainer, LayoutTransition.CHANGING, enabled = false)
            animateContentHeight().addListener(object : Animator.AnimatorListener { override fun onAnimationStart(animation: Animator) {}; override fun onAnimationEnd(animation: Animator) { setTransitionEnabled(this@ExpandableLinearLayout, LayoutTransition.CHANGING, animationDuration, true); setTransitionEnabled(this@ExpandableLinearLayout.contentContainer, LayoutTransition.CHANGING, animationDuration, true) }; override fun onAnimationCancel(animation: Animator) {}; override fun onAnimationRepeat(animation: Animator) {} })
        }
        updateDividers()
        if (expandable) {
            rotateArrow(0f)
            // Collapsed, the arrow row has no top padding and collapsedPaddingTop at the bottom.
            arrowContainer.setPadding(0, 0, 0, collapsedPaddingTop)
        }
    }

    private fun rotateArrow(degrees: Float) {
        arrowAnimator?.cancel()
        // With one value, ObjectAnimator starts from the current rotation, so reversing mid-turn
        // rotates back from where the arrow is.
        arrowAnimator = ObjectAnimator.ofFloat(arrowView, "rotation", degrees).apply { duration = animationDuration;start() }
    }

    /**
     * By default this animates from the current measured height to 0, e.g. 240 → 0 px over
     * animationDuration. The animator is returned already started, and the caller attaches its end
     * listener afterwards.
     */
    private fun animateContentHeight(from: Int = contentContainer.measuredHeight, to: Int = 0): ValueAnimator {
        heightAnimator?.cancel()
        return ValueAnimator.ofInt(from, to).apply {
            duration = animationDuration
            // A non-Int animated value falls back to the target height.
            addUpdateListener { val height = it.animatedValue as? Int ?: to; contentContainer.layoutHeight = height }
            heightAnimator = this
            start()
        }
    }

    /**
     * The header divider shows only when both open and expandable. When expandable, every content
     * child's divider is visible except the last, which is INVISIBLE so it keeps its space. For
     * example, with 3 children, indices 0 and 1 show and 2 stays invisible. When not expandable,
     * all are GONE.
     */
    private fun updateDividers(isExpandable: Boolean = expandable, isExpanded: Boolean = expanded) {
        headerContainer.findViewById<View>(R.id.lisa_divider)?.visibility = if (isExpanded && isExpandable) View.VISIBLE else View.GONE
        contentContainer.childSequence().forEachIndexed { index, view -> view.findViewById<View>(R.id.lisa_divider)?.visibility = if (isExpandable) (if (index == contentContainer.childCount - 1) View.INVISIBLE else View.VISIBLE) else View.GONE }
    }

    private fun View.setInteractive(interactive: Boolean) { isClickable = interactive; isFocusable = interactive }

    /**
     * Turns off child clipping on this layout so raised views can draw past their bounds. A null
     * outline provider drops the shadow but keeps the Z order.
     */
    private fun applyElevation(view: View, elevation: Float = 1000f) {
        setClipChildren(false)
        view.elevation = elevation
        view.outlineProvider = null
    }
}
