/*
 * Binds a generic form value to an EiRadioGroup whose options come from an Adapter. The adapter is
 * attached to the group lazily through attachedRadioGroup. Values set on the item are matched to
 * an adapter position and selected, and user selections are reported to the form's listeners.
 * selectedValue keeps the last reported selection, so repeated selection events for the same value
 * do not notify twice.
 */
package app.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Adapter
import com.ei.views.EiRadioGroup

open class RadioGroupFormItem<T>(id: Int, adapter: Adapter, value: T? = null, title: String? = null) : FormItem<View, T?>(id, title, value) {
    private val radioGroupDelegate = viewOf<EiRadioGroup>(inputId)
    private val radioGroup: EiRadioGroup? by radioGroupDelegate

    var adapter: Adapter = adapter
        set(value) {
            field = value

            radioGroup?.adapter = value
        }

    private var selectedValue: Any? = null

    init {
        // Starts from the given value; otherwise the adapter's first item, or null when the
        // adapter is empty.
        selectedValue = value ?: if (adapter.count > 0) adapter.getItem(0) else null
    }

    override fun getView(): View? {
        return attachedRadioGroup
    }

    // Attaches the adapter lazily the first time the group is requested.
    open val attachedRadioGroup: EiRadioGroup?
        get() {
            if (radioGroup?.adapter == null) {
                radioGroup?.adapter = adapter
            }
            return radioGroup
        }

    override fun readValue(): T? {
        return attachedRadioGroup?.selectedItem as T?
    }

    override fun onValueChanged(value: T?) {
        // The group is changed only when it has an adapter and the value is found in it; a value
        // with no match leaves the current selection in place.
        radioGroup?.also { group ->
            group.adapter?.also { adapter ->
                AdapterUtils.findPosition(adapter, value)?.also { position ->
                    attachedRadioGroup?.setSelection(position, false)
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup?): View {
        val view = super.onCreateView(inflater, parent)

        attachedRadioGroup?.addSelectionListener(object : EiRadioGroup.OnSelectionListener {
            override fun onSelected(value: Any?) {
                // Listeners fire only when the value differs from selectedValue. A null selection
                // updates selectedValue but notifies no one.
                if (selectedValue != value) {
                    selectedValue = value
                    listeners.forEach {
                        if (value != null) {
                            it.invoke(value as T)
                        }
                    }
                }
            }
        })

        return view
    }
}
