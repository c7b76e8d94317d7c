/*
 * Lays out a sequence of BBCode text blocks and marker lists as a ConstraintLayout Flow helper.
 * Callers queue content with addText and addBullet. addItemsToParent then builds one view per
 * queued block, adds it to the parent and lists the new ids in referencedIds so the Flow arranges
 * them. Styling read from XML attributes and the link listener are applied to each text view when
 * it is built. removeItemsFromParent undoes the insertion and empties the queue so it can be
 * refilled.
 */
package app.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.annotation.StyleRes
import androidx.constraintlayout.helper.widget.Flow
import androidx.constraintlayout.widget.ConstraintLayout
import com.ei.views.EiTextView
import app.ui.BBCodeParser.TagType

class LinkFlow : Flow {
    private val items = mutableListOf<ValueHolder<*>>()

    /**
     * Set once views are added, so later calls to addItemsToParent do nothing until removal or a
     * forced call.
     */
    private var attached = false
    fun isAttached() = attached

    @StyleRes
    private var textAppearance: Int? = null

    private var gravity: Int = 0

    private var linksEnabled: Boolean = false

    private var linkListener: ((String) -> Unit)? = null

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        readAttributes(attrs, defStyle)
    }

    private fun readAttributes(
        attrs: AttributeSet?,
        defStyle: Int
    ) {
        context.obtainStyledAttributes(attrs, R.styleable.LinkFlow, defStyle, 0).apply {
            // falls back to the default text appearance style
            this@LinkFlow.textAppearance =
                getResourceId(R.styleable.LinkFlow_linkFlowTextAppearance, R.style.link_flow_text_appearance)
            // Gravity defaults to 0 and links default to off when the attributes are missing;
            // recycle below must run after the last read.
            this@LinkFlow.gravity = getInt(R.styleable.LinkFlow_linkFlowGravity, 0)
            this@LinkFlow.linksEnabled = getBoolean(R.styleable.LinkFlow_linkFlowLinksEnabled, false)

            recycle()
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        val parent = this.parent
        // Throws IllegalStateException on attach under any other parent type, since Flow positions
        // only siblings inside a ConstraintLayout.
        check(parent is ConstraintLayout) {
            "Needs to be declared inside of a ConstraintLayout"
        }
    }

    fun addItemsToParent(force: Boolean = false) {
        // Without a ViewGroup parent nothing is built and attached stays false.
        val parent = this.parent as? ViewGroup ?: return
        if (!attached || force) {
            val viewIds: List<Int> = buildViews().map { view ->
                parent.addView(view)
                view.id
            }
            referencedIds = viewIds.toIntArray()
            attached = true
        }
    }

    /**
     * Holders other than StringValueHolder and BulletList yield null and are dropped; each built
     * view gets a fresh id so the Flow can reference it.
     */
    fun buildViews(): List<View> = items.mapIndexedNotNull { index, item ->
        when (item) {
            is StringValueHolder -> createTextView(item.value)
            is BulletList -> {
                val markerFactory = item.getMarkerFactory()
                    LinearLayout(context).apply {
                    orientation = LinearLayout.VERTICAL
                    // Each entry gets its own marker; for a Number list the third entry, index 2,
                    // is marked "3".
                    item.value.forEachIndexed { index, text ->
                        addView(
                            createTextView(TagType.BULLET.encapsulate(text, markerFactory(index)))
                        )
                    }
                }
            }
            else -> null
        }?.apply {
            id = View.generateViewId()
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
        }
    }

    fun addText(text: String) {
        items += StringValueHolder(text)
    }

    fun addBullet(style: ListMarker, text: String) {
        // Consecutive bullets of the same style join one list; a text or a style change starts a
        // new one, so Number, Number, Letter makes two lists.
        items.lastOrNull().let { last ->
            if (last is BulletList && last.style == style) {
                last.value.add(text)
            } else {
                items += BulletList(mutableListOf(text), style)
            }
        }
    }

    fun clearItems() {
        items.clear()
    }

    fun removeItemsFromParent() {
        val container = parent as? ViewGroup
        // Removes referencedIds.size children starting at index 1, so the added views must be the
        // parent's children right after its first one.
        container?.removeViews(1, referencedIds.size)
        clearItems()
        attached = false
    }

    private fun createTextView(text: String): EiTextView =
        text.toEiTextView(context, linksEnabled).apply {
            textAppearance?.let { setTextAppearance(it) }
            setGravity(this@LinkFlow.gravity)
            // The listener is captured when the view is built, so setLinkListener must be called
            // before addItemsToParent to reach these views.
            onUrlSpanClickListener = linkListener
        }


    fun setLinkListener(linkListener: ((String) -> Unit)?) {
        this.linkListener = linkListener
    }

    /** A BBCode text view of this text; with links enabled its [url] tags are clickable. */
    private fun String.toEiTextView(context: Context, linksEnabled: Boolean): EiTextView =
        EiTextView(context).also {
            it.isRichBbCodeEnabled = linksEnabled
            it.text = this
        }
}
