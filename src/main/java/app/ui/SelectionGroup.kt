/*
 * Turns adapter views into a grid of selectable tiles, each with an embedded compound button that
 * mirrors the tile's selected state. Assigning the adapter rebuilds the children. Each added tile
 * is styled, checked against the selection limit and given a click handler. When exactly one item
 * must be chosen, a click replaces the current choice. Otherwise tiles toggle until maxSelectable
 * is reached, and then the unselected ones are dimmed and made unclickable.
 */
package app.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.Adapter
import android.widget.CompoundButton
import android.widget.RadioButton
import com.cm_prod.bad.R

class SelectionGroup : TileGridLayout {
    var adapter: Adapter? = null
        set(value) {
            // Old tiles are removed before the new adapter's views are added, each created without
            // a view to recycle; a null adapter leaves the group empty.
            removeAllViews()
            field = value
            for (i in 0 until (value?.count ?: 0)) {
                addView(value?.getView(i, null, this))
            }
        }

    var minSelectable: UInt = 0u

    var maxSelectable: UInt = UInt.MAX_VALUE

    var onItemSelectedListener: SelectionListener? = null

    interface SelectionListener {
        fun onSelectionChanged(view: View, isSelected: Boolean)
    }

    constructor(context: Context) : super(context, null, 0)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) :
        super(context, attrs, defStyle)

    /**
     * Only ViewGroup children become selectable tiles; any other child is added without styling or
     * a click handler.
     */
    override fun addView(child: View?) {
        super.addView(child)

        val viewGroup = child as? ViewGroup
        if (viewGroup != null) {
            styleChild(viewGroup)
            syncChild(viewGroup)
            viewGroup.setOnClickListener { onChildClicked(viewGroup, it) }
        }
    }

    private fun onChildClicked(viewGroup: ViewGroup, view: View) {
        // In single-choice mode a click on the selected tile changes nothing, so the one choice
        // cannot be cleared.
        if (measureTotalHeight() && !view.isSelected) {
            clearOtherSelections()
            toggleChild(viewGroup)
        } else if (!measureTotalHeight() && (isBelowMax() || view.isSelected)) {
            toggleChild(viewGroup)
            refreshEnabledState()
        }

        // The listener is called for every click, even when the selection did not change.
        onItemSelectedListener?.onSelectionChanged(viewGroup, view.isSelected)
    }

    private fun isBelowMax(): Boolean {
        val selectedCount = countSelected(childSequence())

        return selectedCount < maxSelectable
    }

    private fun countSelected(views: Sequence<View>): UInt {
        return views.count { it.isSelected }.toUInt()
    }

    private fun clearOtherSelections() {
        childSequence()
            .filterIsInstance<ViewGroup>()
            .forEach { viewGroup ->
                if (viewGroup.isSelected && findButton(viewGroup) is RadioButton) {
                    viewGroup.isSelected = false
                    findButton(viewGroup)?.isChecked = false
                }
            }
    }

    // True when exactly one item has to be selected
    private fun measureTotalHeight(): Boolean {
        return maxSelectable == 1u && minSelectable == 1u
    }

    private fun refreshEnabledState() {
        if (isBelowMax()) {
            enableUnselected()
        } else {
            disableUnselected()
        }
    }

    private fun disableUnselected() {
        childSequence()
            .filter { !it.isSelected }
            .forEach { view ->
                view.alpha = 0.5f
                view.isClickable = false
            }
    }

    private fun enableUnselected() {
        childSequence()
            .filter { !it.isSelected }
            .forEach { view ->
                view.alpha = 1f
                view.isClickable = true
            }
    }

    private fun styleChild(viewGroup: ViewGroup) {
        tintButton(viewGroup)
        disableClick(viewGroup)
    }

    /**
     * The button is made unclickable so taps reach the tile's click handler, which keeps the
     * button and the tile in step.
     */
    private fun disableClick(viewGroup: ViewGroup) {
        findButton(viewGroup)?.isClickable = false
    }

    private fun tintButton(viewGroup: ViewGroup) {
        findButton(viewGroup)?.let {
            val color = viewGroup.context.getColor(R.color.selection_group_color)
            it.setBackgroundColor(color)
        }
    }

    private fun syncChild(viewGroup: ViewGroup) {
        if (viewGroup.isSelected) {
            val selectedCount = countSelected(childSequence())
            // The new tile is already a child when counted, so with maxSelectable 2 a third
            // preselected tile brings the count to 3 and is deselected.
            if (selectedCount <= maxSelectable) {
                findButton(viewGroup)?.isChecked = true
            } else {
                viewGroup.isSelected = false
                findButton(viewGroup)?.isChecked = false
            }
        }

        // Single-choice mode never dims tiles, because a click there swaps the choice instead of
        // adding to it.
        if (measureTotalHeight()) {
            return
        }
        refreshEnabledState()
    }

    // Searches depth-first; the first button found in child order decides the result
    private fun findButton(viewGroup: ViewGroup): CompoundButton? {
        for (i in 0 until viewGroup.childCount) {
            when (val child = viewGroup.getChildAt(i)) {
                is CompoundButton -> return child
                is ViewGroup -> findButton(child)?.let { return it }
            }
        }
        return null
    }

    private fun toggleChild(viewGroup: ViewGroup) {
        viewGroup.isSelected = !viewGroup.isSelected
        findButton(viewGroup)?.let { it.isChecked = !it.isChecked }
    }
}
