/*
 * Builds radio buttons from an Adapter and reports the adapter item behind each checked button to
 * selection listeners. setAdapter drops the old children. The next onMeasure then creates one view
 * per adapter item, marks SegmentRadioButtons as first, middle or last, adds spacing, gives each a
 * generated id and checks the stored selectedPosition. Positions and ids are mapped by counting
 * only RadioButton children. skipNextCallback and ignoreNoneUserUpdate together keep programmatic
 * changes from reaching listeners.
 */
package app.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.Adapter
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RadioGroup.OnCheckedChangeListener

open class AdapterRadioGroup : RadioGroup, OnCheckedChangeListener {

    private var adapter: Adapter? = null

    private var listeners: MutableList<OnSelectionListener>? = null

    /**
     * Set just before a programmatic check so that the one onCheckedChanged it causes is
     * swallowed. That callback clears it again.
     */
    protected var skipNextCallback: Boolean = false

    /**
     * When true, checks made with fromUser false do not notify listeners.
     */
    private var ignoreNoneUserUpdate: Boolean = false

    /**
     * Is -1 for none. It can be set before any children exist; onMeasure applies it once the views
     * are built.
     */
    protected var selectedPosition = -1

    /**
     * Pixel gap added to the leading margin of every item except the first.
     */
    private var itemSpacing: Float = 0f

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        context.obtainStyledAttributes(attrs, R.styleable.AdapterRadioGroup).let {
            itemSpacing = it.getDimension(R.styleable.AdapterRadioGroup_itemSpacing, 0f)
            it.recycle()
        }
    }

    open fun getAdapter(): Adapter? = adapter

    open fun setAdapter(adapter: Adapter?) {
        this.adapter = adapter
        // Leaving childCount at 0 is what makes the next onMeasure rebuild the views.
        removeAllViews()
        requestLayout()
    }

    override fun onCheckedChanged(group: RadioGroup, checkedId: Int) {
        // A skipped callback is consumed whole, so no listener sees that change.
        if (skipNextCallback) {
            skipNextCallback = false
        } else if (listeners != null) {
            val selection = getItemForId(checkedId)
            listeners?.forEach { it.onSelected(selection) }
        }
    }

    fun addSelectionListener(listener: OnSelectionListener?) {
        // todo support multiple listeners
        if (listener != null && listeners == null) {
            listeners = ArrayList()
            // Registers through super because the override below discards every outside listener,
            // which keeps this forwarding in place.
            super.setOnCheckedChangeListener(this)
            listeners?.add(listener)
        }
    }

    override fun setOnCheckedChangeListener(listener: OnCheckedChangeListener?) {
        // prevent setting listeners from outside the class
    }

    /**
     * Returns null when nothing is checked or there is no adapter.
     */
    fun getSelectedItem(): Any? = getItemForId(checkedRadioButtonId)

    fun setSelection(position: Int, fromUser: Boolean) {
        selectedPosition = position
        // Example: setSelection(2, false) before the first layout stores 2 but checks nothing,
        // since childCount is 0. onMeasure checks it later. A negative position or a missing
        // adapter clears the check instead.
        if (getAdapter() == null || selectedPosition < 0 || selectedPosition > (getAdapter()?.count ?: 0)) {
            clearCheckInternal(fromUser)
        } else if (childCount > 0) {
            checkInternal(idOfPosition(selectedPosition), fromUser)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val adapter = getAdapter()
        // Views are built only when there are no children, so later measure passes reuse them.
        if (adapter != null && !adapter.isEmpty && childCount == 0) {
            val size = adapter.count
            var left: View? = null
            for (i in 0 until size) {
                val current = adapter.getView(i, null, this)
                if (current is SegmentRadioButton) {
                    // Trace with three segment buttons: item 0 becomes FIRST and item 1 becomes
                    // LAST. At item 2, item 1 is LAST, so it turns MIDDLE and item 2 becomes LAST.
                    // A lone button stays FIRST.
                    if (left == null) {
                        current.setPositionFirst()
                    } else {
                        (left as SegmentRadioButton).let {
                            if (it.isLast) {
                                it.setPositionMiddle()
                            }
                        }
                        current.setPositionLast()
                    }
                    left = current
                }
                // Only views whose layoutParams are RadioGroup.LayoutParams get spacing. toInt
                // truncates, so 8.6 adds 8 px.
                if (i > 0 && itemSpacing > 0) {
                    (current.layoutParams as? RadioGroup.LayoutParams)?.let {
                        when (orientation) {
                            HORIZONTAL -> it.leftMargin += itemSpacing.toInt()
                            VERTICAL -> it.topMargin += itemSpacing.toInt()
                        }
                    }
                }
                // Each child gets a distinct id so that id-based lookups can tell the children
                // apart.
                current.id = IdGenerator.nextId()
                addView(current)
            }

            // Passes fromUser false, so the initial check stays silent when ignoreNoneUserUpdate
            // is set.
            checkInternal(idOfPosition(selectedPosition), false)
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    fun setIgnoreNoneUserUpdate(ignoreNoneUserUpdate: Boolean) {
        this.ignoreNoneUserUpdate = ignoreNoneUserUpdate
    }

    /**
     * Outside calls count as user changes and always reach listeners.
     */
    override fun check(id: Int) {
        checkInternal(id, true)
    }

    fun checkInternal(id: Int, fromUser: Boolean) {
        // The id must differ from the current one because RadioGroup raises no callback for
        // re-checking the checked id; a flag set then would swallow the next real change.
        if (!fromUser && ignoreNoneUserUpdate && checkedRadioButtonId != id) {
            skipNextCallback = true
        }
        super.check(id)
    }

    override fun clearCheck() {
        clearCheckInternal(true)
    }

    private fun clearCheckInternal(fromUser: Boolean) {
        if (!fromUser && ignoreNoneUserUpdate) {
            skipNextCallback = true
        }
        super.clearCheck()
    }

    /**
     * Counts only RadioButton children. With children [RadioButton id 5, TextView, RadioButton id
     * 9], id 9 gives position 1. An unknown id gives -1.
     */
    private fun positionOfId(id: Int): Int {
        val size = childCount
        var position = -1
        var foundId = -1
        for (i in 0 until size) {
            val child = getChildAt(i)
            if (child is RadioButton) {
                position++
                if (child.getId() == id) {
                    foundId = position
                }
            }
        }
        return foundId
    }

    private fun getItemForId(id: Int): Any? {
        val position = positionOfId(id)
        if (position >= 0) {
            getAdapter()?.let { return it.getItem(position) }
        }
        return null
    }

    /**
     * The inverse mapping: in the example above, position 1 gives id 9. An out-of-range position
     * gives -1.
     */
    private fun idOfPosition(position: Int): Int {
        val size = childCount
        var idx = -1
        var foundId = -1
        for (i in 0 until size) {
            val child = getChildAt(i)
            if (child is RadioButton) {
                idx++
                if (idx == position) {
                    foundId = child.getId()
                }
            }
        }
        return foundId
    }

    interface OnSelectionListener {
        fun onSelected(selection: Any?)
    }
}
