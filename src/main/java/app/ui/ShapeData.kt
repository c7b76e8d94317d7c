/*
 * Holds a shape's path data: an optional anchor, a closed flag and a list of cubic curves. A shape
 * can fill itself in by interpolating between two other shapes, resizing and reusing its own curve
 * list in place. The rest of the file adds extensions to View, TextView, EditText, ImageView and
 * ViewGroup. They cover visibility, backgrounds that keep padding, IME actions, iteration over
 * children, RelativeLayout rules, text measurement, one-shot layout callbacks and layout
 * transitions. The companion object offers some of these extensions as static methods that take
 * the view first. Like any View access, these must run on the main thread.
 */
package app.ui

import android.animation.LayoutTransition
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.text.Layout
import android.text.StaticLayout
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.LayoutRes
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.airbnb.lottie.utils.MiscUtils
import kotlin.math.ceil
import kotlin.reflect.KClass

private typealias CubicCurve = ViewUtils.CubicCurve

/**
 * Path data made of an anchor point, a closed flag and the control points of its cubic curves.
 */
class ShapeData {
    /**
     * Null until set through a constructor, setAnchor or interpolateBetween, which all create the
     * PointF on demand.
     */
    var anchor: PointF? = null
        private set
    var closed = false
    /**
     * The list itself is never replaced, only grown, shrunk or mutated in place, so existing
     * CubicCurve objects are reused between interpolations.
     */
    val points: MutableList<CubicCurve>

    constructor() {
        points = ArrayList()
    }

    constructor(anchor: PointF?, closed: Boolean, points: List<CubicCurve>) {
        this.anchor = anchor
        this.closed = closed
        // Copies the list so later changes here don't touch the caller's list, but the CubicCurve
        // objects inside are shared with it.
        this.points = ArrayList<CubicCurve>(points)
    }

    /**
     * Takes two shape datas and does a linear interpolation on the continuous numeric data.
     * If shape1 and shape2 have a differing number of curves, a warning is logged and
     * only as many curves as the smaller shape has are kept and interpolated.
     */
    fun interpolateBetween(shape1: ShapeData, shape2: ShapeData, percentage: Float) {
        if (anchor == null) {
            anchor = PointF()
        }
        // The result is closed if either source shape is closed.
        closed = shape1.closed || shape2.closed
        if (shape1.points.size != shape2.points.size) {
            Trace.warn("Curves must have the same number of control points. Shape 1: " + shape1.points.size +
                "\tShape 2: " + shape2.points.size)
        }
        val points = Math.min(shape1.points.size, shape2.points.size)
        // Resizes this shape's curve list to the smaller source count. For example, with 5 curves
        // here and sources of 3 and 4, two curves are removed from the end; with 1 curve here, two
        // new ones are appended.
        if (this.points.size < points) {
            for (i in this.points.size until points) {
                this.points.add(CubicCurve())
            }
        } else if (this.points.size > points) {
            for (i in this.points.size - 1 downTo points) {
                this.points.removeAt(this.points.size - 1)
            }
        }

        val initialPoint = shape1.anchor
        val endPoint = shape2.anchor
        // Both source anchors must be non-null, or the !! throws. Each coordinate is a +
        // percentage * (b - a); for example, x from 0 to 8 at 0.25 gives 2. Values outside 0..1
        // extrapolate.
        setAnchor(
            MiscUtils.lerp(initialPoint!!.x, endPoint!!.x, percentage),
            MiscUtils.lerp(initialPoint.y, endPoint.y, percentage)
        )
        // Each control point and vertex is written into the existing curve at the same index,
        // taken from the same index in both sources.
        for (i in this.points.size - 1 downTo 0) {
            val curve1 = shape1.points[i]
            val curve2 = shape2.points[i]

            val cp1 = curve1.cp1
            val cp2 = curve1.cp2
            val vertex = curve1.vertex

            val cp1_2 = curve2.cp1
            val cp2_2 = curve2.cp2
            val vertex2 = curve2.vertex

            this.points[i].setCp1(MiscUtils.lerp(cp1.x, cp1_2.x, percentage), MiscUtils.lerp(cp1.y, cp1_2.y, percentage))
            this.points[i].setCp2(MiscUtils.lerp(cp2.x, cp2_2.x, percentage), MiscUtils.lerp(cp2.y, cp2_2.y, percentage))
            this.points[i].setVertex(MiscUtils.lerp(vertex.x, vertex2.x, percentage),
                MiscUtils.lerp(vertex.y, vertex2.y, percentage))
        }
    }

    /**
     * The setter for the anchor of the shape.
     *
     * @param x The anchor's x-axis coordinate.
     * @param y The anchor's y-axis coordinate.
     */
    fun setAnchor(x: Float, y: Float) {
        if (anchor == null) {
            anchor = PointF()
        }
        // Indexed assignment calls PointF.set(x, y), so this sets both coordinates at once.
        anchor!![x] = y
    }

    override fun toString(): String {
        return "ShapeData{" + "numCurves=" + points.size +
            "closed=" + closed +
            '}'
    }

    companion object {
        // Static forms of the view extensions below, for callers that pass the view first.
        @JvmStatic fun setVisible(view: View, visible: Boolean): Unit = view.setVisible(visible)
        @JvmStatic fun isVisible(view: View): Boolean = view.isVisible()
        @JvmStatic fun getParentGroup(view: View?): ViewGroup? = view.getParentGroup()
        @JvmStatic fun removeFromParent(view: View): Unit = view.removeFromParent()
        @JvmStatic fun setBackgroundRes(view: View, @DrawableRes res: Int): Unit = view.setBackgroundRes(res)
        @JvmStatic fun setTextOrHide(view: TextView, text: CharSequence?): Unit = view.setTextOrHide(text)
        @JvmStatic fun setImageOrHide(view: ImageView, drawable: Drawable?): Unit = view.setImageOrHide(drawable)
        @JvmStatic fun setImeAction(view: EditText, label: String?, imeAction: Int, onAction: ((editText: EditText) -> Unit)?): Unit =
            view.setImeAction(label, imeAction, onAction)
        /**
         * An index of -1 appends the view at the end of the group.
         */
        @JvmStatic fun addInflatedView(group: ViewGroup, item: ListItem3, index: Int = -1): Unit = group.addInflatedView(item, index)
        @JvmStatic fun childSequence(group: ViewGroup): Sequence<View> = group.childSequence()
        @JvmStatic fun addRelativeRule(view: View, rule: Int, anchorId: Int = -1): Unit = view.addRelativeRule(rule, anchorId)
        @JvmStatic fun removeRelativeRule(view: View, rule: Int): Unit = view.removeRelativeRule(rule)
        @JvmStatic fun measureTextWidth(view: TextView): Int = view.measureTextWidth()
    }
}

/**
 * The parent defaults to this view when it is a ViewGroup, so the inflated root gets that parent's
 * layout params. The view is only added to the parent when attachToRoot is true.
 */
fun View.inflateView(
    @LayoutRes layoutRes: Int, parent: ViewGroup? = this as? ViewGroup, attachToRoot: Boolean = false,
): View = LayoutInflater.from(context).inflate(layoutRes, parent, attachToRoot)

fun View.setVisible(visible: Boolean) {
    // Uses GONE rather than INVISIBLE, so a hidden view also gives up its layout space.
    visibility = if (visible) View.VISIBLE else View.GONE
}

fun View.setVisibleOrNot(visible: Boolean) = setVisible(visible)

/**
 * True only for VISIBLE; both INVISIBLE and GONE count as not visible, and the parents' visibility
 * is not checked.
 */
fun View.isVisible(): Boolean {
    return visibility == View.VISIBLE
}

var View.visible: Boolean
    get() = isVisible()
    /**
     * The JVM name keeps this setter from clashing with the static setVisible(View, boolean) that
     * the extension function above compiles to.
     */
    @JvmName("assignVisible") set(value) = setVisible(value)

/**
 * Null when the view is null, has no parent, or its parent is not a ViewGroup.
 */
fun View?.getParentGroup() = this?.parent as? ViewGroup

fun View.isGone(): Boolean {
    return visibility == View.GONE
}

fun View.removeFromParent() {
    getParentGroup()?.removeView(this)
}

fun View.setBackgroundRes(@DrawableRes res: Int) {
    // Resource 0 means no background, so the current background is left in place.
    if (res == 0) return
    ContextCompat.getDrawable(context, res).apply {
        setBackgroundPadded(this)
    }
}

/**
 * Captures the current padding before setting the background and applies it again afterwards,
 * because setting a background can replace the view's padding with the drawable's own. Each side
 * takes the drawable's padding only when that side is non-zero. For example, with 8 on every side
 * and a drawable padding of left 4 and 0 elsewhere, the result is left 4 and 8 on the other sides.
 */
fun View.setBackgroundPadded(@DrawableRes drawable: Drawable?) {
    var pl = paddingLeft
    var pt = paddingTop
    var pr = paddingRight
    var pb = paddingBottom

    val padding = Rect()
    // getPadding reports true only when the drawable has padding; a null drawable compares as
    // null, so the view's own padding is kept.
    if (drawable?.getPadding(padding) == true) {
        pl = if (padding.left != 0) padding.left else paddingLeft
        pt = if (padding.top != 0) padding.top else paddingTop
        pr = if (padding.right != 0) padding.right else paddingRight
        pb = if (padding.bottom != 0) padding.bottom else paddingBottom
    }

    ViewCompat.setBackground(this, drawable)

    ViewCompat.setPaddingRelative(this, pl, pt, pr, pb)
}

fun TextView.setTextOrHide(text: CharSequence?) {
    // Null, empty or whitespace-only text hides the view and leaves its previous text in place.
    setVisible(!text.isNullOrBlank())
    if (isVisible()) {
        this.text = text
    }
}

/** Shows the text as an action link: underlined. */
fun TextView.applyTextStyle() {
    // Adds the underline flag with a bitwise OR, so the other paint flags are kept.
    paintFlags = paintFlags or android.graphics.Paint.UNDERLINE_TEXT_FLAG
}

fun EditText.setImeAction(label: String?, imeAction: Int, onAction: ((editText: EditText) -> Unit)?) {
    imeOptions = imeAction
    setImeActionLabel(label, imeAction)
    // Replaces any earlier editor-action listener. The event is consumed only when the action
    // matches and a callback exists; any other action returns false so default handling continues.
    setOnEditorActionListener { _, actionId, _ ->
        when {
            actionId == imeAction && onAction != null -> {
                onAction(this)
                true
            }
            else -> false
        }
    }
}

fun EditText.hideKeyboard() {
    ViewUtils.hideKeyboard(this)
}

fun EditText.showKeyboard() {
    ViewUtils.showKeyboard(this)
}

val Toolbar.primaryTextColor: Int
    get() {
        val typedValue = TypedValue()
        // Resolves the theme attribute through references and returns the raw data of the final
        // value.
        context.theme.resolveAttribute(android.R.attr.textColorPrimary, typedValue, true)
        return typedValue.data
    }

fun ImageView.setImageOrHide(@DrawableRes drawable: Drawable?) {
    // A null drawable hides the view but keeps the image it already had.
    if (drawable != null) {
        setImageDrawable(drawable)
    }
    setVisible(drawable != null)
}

fun ImageView.setImageResOrHide(@DrawableRes drawableRes: Int?) {
    if (drawableRes != null) {
        setImageResource(drawableRes)
    }
    setVisible(drawableRes != null)
}

/**
 * Iterates over the live children: childCount is read on every hasNext, so removals are reflected.
 * next throws once getChildAt returns null.
 */
fun ViewGroup.childIterator(): MutableIterator<View> {
    return object : MutableIterator<View> {
        private var position = 0

        override fun hasNext() = position < this@childIterator.childCount

        override fun next() = getChildAt(position++) ?: throw IndexOutOfBoundsException()

        override fun remove() {
            // Steps back so the child that shifts into the removed slot is returned next. For
            // example, after next returns child 1, remove deletes index 1 and the next call
            // returns the former child 2.
            this@childIterator.removeViewAt(--position)
        }

    }
}

fun ViewGroup.childSequence() = object : Sequence<View> {
    // Each iterator() call makes a fresh iterator starting at child 0, so the sequence can be
    // walked more than once.
    override fun iterator(): MutableIterator<View> {
        return childIterator()
    }
}

fun ViewGroup.addInflatedView(item: ListItem3, index: Int = -1) {
    // The view comes from the item's createView, given this group as its parent argument; an index
    // of -1 appends it.
    addView(item.createView(LayoutInflater.from(context), this), index)
}

fun View.findFragment(): Fragment? {
    // The exception FragmentManager.findFragment throws when the view has no fragment is turned
    // into null.
    return runCatching { FragmentManager.findFragment<Fragment>(this) }.getOrNull()
}

/**
 * Walks the view tree below this group and runs [action] on every view of the given type,
 * descending only into child groups that are not of that type.
 */
fun <T : View> ViewGroup.forEachMatchingView(matcher: KClass<T>, action: (View) -> Unit) {
    for (index in 0 until childCount) {
        val child = getChildAt(index)
        // Children of a matching view are not visited; the recursion goes as deep as the view
        // tree.
        if (matcher.isInstance(child)) {
            action(child)
        } else if (child is ViewGroup) {
            child.forEachMatchingView(matcher, action)
        }
    }
}

/**
 * Does nothing unless the params are RelativeLayout params. The default of -1 equals
 * RelativeLayout.TRUE, which suits rules that take no anchor, such as aligning to a parent edge.
 */
fun View.addRelativeRule(rule: Int, anchorId: Int = -1) {
    (layoutParams as? RelativeLayout.LayoutParams)?.let { params ->
        params.addRule(rule, anchorId)
        // Assigning the params again makes the view request a new layout, so the changed rule
        // takes effect.
        layoutParams = params
    }
}

fun View.removeRelativeRule(rule: Int) {
    (layoutParams as? RelativeLayout.LayoutParams)?.let { params ->
        params.removeRule(rule)
        // Assigning the params again makes the view request a new layout, so the removed rule
        // takes effect.
        layoutParams = params
    }
}

/**
 * Lays the text out at the view's width and returns the summed width of all lines.
 */
fun TextView.measureTextWidth(): Int {
    // Wraps the text at the view's current width, with no extra line spacing and no font padding.
    val staticLayout = StaticLayout.Builder.obtain(text, 0, text.length, paint, this.width)
        .setAlignment(Layout.Alignment.ALIGN_NORMAL)
        .setLineSpacing(0f, 1f)
        .setIncludePad(false)
        .build()
    var width = 0f
    repeat(staticLayout.lineCount) {
        width += staticLayout.getLineWidth(it)
    }
    // Line widths are added up rather than maxed, then rounded up. For example, lines of 120.3 and
    // 80.2 give 200.5, so 201 is returned.
    return ceil(width).toInt()
}

fun View.doOnGlobalLayout(block: () -> Unit) {
    (viewTreeObserver).addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
        @SuppressWarnings("deprecation")
        override fun onGlobalLayout() {
            // The listener removes itself on its first callback, so the block runs once, at the
            // next global layout.
            viewTreeObserver.removeOnGlobalLayoutListener(this)
            block()
        }
    })
}

/**
 * Toggles [transitionType] on this group's layout transition, creating one if needed:
 * a disabled type is enabled with [duration] unless [enabled] is false, otherwise it is disabled.
 */
fun ViewGroup.setTransitionEnabled(
    transitionType: Int = LayoutTransition.CHANGING,
    duration: Long = 100L,
    enabled: Boolean? = null,
) {
    // Reuses the group's transition when it has one; the final setLayoutTransition installs a
    // newly created one.
    val layoutTransition = layoutTransition ?: LayoutTransition()
    if (!layoutTransition.isTransitionTypeEnabled(transitionType) && enabled != false) {
        // The duration applies to every transition type, not just the toggled one. Calling twice
        // with enabled left null first enables the type with the duration, then disables it and
        // sets every duration to 0.
        layoutTransition.setDuration(duration)
        layoutTransition.enableTransitionType(transitionType)
    } else {
        layoutTransition.setDuration(0)
        layoutTransition.disableTransitionType(transitionType)
    }
    setLayoutTransition(layoutTransition)
}


/** [setTransitionEnabled] on [group], for callers that pass the group first. */
@JvmName("setTransitionEnabledOf")
fun setTransitionEnabled(
    group: ViewGroup,
    transitionType: Int = LayoutTransition.CHANGING,
    duration: Long = 100L,
    enabled: Boolean? = null,
) = group.setTransitionEnabled(transitionType, duration, enabled)

/** The height of this view's layout params; setting it requests a new layout. */
var ViewGroup.layoutHeight: Int
    get() = layoutParams.height
    /**
     * The JVM name keeps this setter from clashing with the setLayoutHeight extension below.
     */
    @JvmName("assignLayoutHeight") set(value) = setLayoutHeight(value)

fun ViewGroup.setLayoutHeight(newheight: Int) {
    // Throws when the group has no layout params yet, since null cannot be cast to a non-null
    // type.
    val lp = layoutParams as ViewGroup.LayoutParams
    lp.height = newheight
    // Assigning the params again makes the view request a new layout with the new height.
    layoutParams = lp
}
