package com.ei.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.Adapter
import android.widget.RadioButton
import android.widget.RadioGroup

/**
 * A RadioGroup with one button per item of its adapter (the adapter's view when it is a
 * RadioButton, else a RadioButton showing the item's text); the checked button's item is the
 * selected one, and each change of it is told to the selection listeners.
 */
open class EiRadioGroup @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : RadioGroup(context, attrs) {

    interface OnSelectionListener {
        fun onSelected(value: Any?)
    }

    private val selectionListeners = ArrayList<OnSelectionListener>()

    var adapter: Adapter? = null
        set(value) {
            field = value
            populate()
        }

    /** Null while no button is checked. */
    val selectedItem: Any?
        get() = indexOfChild(findViewById(checkedRadioButtonId)).takeIf { it >= 0 }?.let { adapter?.getItem(it) }

    init {
        setOnCheckedChangeListener { _, _ ->
            val item = selectedItem
            selectionListeners.forEach { it.onSelected(item) }
        }
    }

    fun addSelectionListener(listener: OnSelectionListener) {
        selectionListeners.add(listener)
    }

    /** Checks the button at [position]; without [animate] it shows checked at once. */
    fun setSelection(position: Int, animate: Boolean) {
        val button = getChildAt(position) as? RadioButton ?: return
        button.isChecked = true
        if (!animate) button.jumpDrawablesToCurrentState()
    }

    private fun populate() {
        removeAllViews()
        val adapter = adapter ?: return
        for (position in 0 until adapter.count) {
            val button = adapter.getView(position, null, this) as? RadioButton
                ?: RadioButton(context).apply { text = adapter.getItem(position)?.toString() }
            button.id = View.generateViewId()
            addView(button)
        }
    }
}
