/*
 * Binds a generic form value to an Android Spinner fed by a SpinnerAdapter. The adapter is
 * attached lazily through attachedSpinner. Values set on the item are matched to an adapter
 * position and selected. User selections are turned back into adapter items and passed to the
 * listeners, including the optional constructor listener. selectedPosition is shared by both paths
 * and suppresses notifications for a position that is already selected.
 */
package app.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.Spinner
import android.widget.SpinnerAdapter

open class SpinnerFormItem2<T>(id: Int, adapter: SpinnerAdapter, value: T? = null, title: String? = null, listener: ((T) -> Unit)? = null) : FormItem<View, T?>(id, title, value) {
    /**
     * Starts at 0, so a first selection event for position 0 is not reported as a change.
     */
    private var selectedPosition = 0
    private val spinnerDelegate = viewOf<Spinner>(inputId)
    val spinner: Spinner? by spinnerDelegate

    var adapter: SpinnerAdapter = adapter
        set(value) {
            field = value
            spinner?.adapter = value
        }

    init {
        // Wraps the optional constructor listener so that null values are never passed to it.
        listeners.add {
            it?.let { v -> listener?.invoke(v) }
        }
    }

    override fun getView(): View? {
        return attachedSpinner
    }

    // Attaches the adapter lazily the first time the spinner is requested.
    open val attachedSpinner: Spinner?
        get() {
            if (spinner?.adapter == null) {
                spinner?.adapter = adapter
            }
            return spinner
        }

    override fun readValue(): T? {
        return attachedSpinner?.selectedItem as T?
    }

    override fun onValueChanged(value: T?) {
        AdapterUtils.findPosition(adapter, value)?.also {
            attachedSpinner?.setSelection(it, false)
            // Recording the position here means any selection event caused by this programmatic
            // change matches selectedPosition and is not reported to listeners.
            selectedPosition = it
        }
    }

    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup?): View {
        val view = super.onCreateView(inflater, parent)

        attachedSpinner?.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                if (selectedPosition != position) {
                    selectedPosition = position
                    this@SpinnerFormItem2.listeners.forEach {
                        // If the adapter's item at this position is null, that listener is
                        // skipped.
                        adapter.getItem(position)?.also { item ->
                            it.invoke(item as T)
                        }
                    }
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        }

        return view
    }
}
