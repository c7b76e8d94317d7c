/*
 * A form item backed by a CompoundButton found by inputId. The button's checked state is the
 * item's Boolean value, and its changes are pushed to the item's listeners.
 */
package app.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton

open class CheckBoxItem(layoutId: Int, enabled: Boolean, title: String?) : FormItem<CompoundButton, Boolean>(layoutId, title, enabled) {
    protected val compoundButton: CompoundButton?
        get() = itemView?.findViewById(inputId)
    public open val checkBox: CompoundButton?
        get() = compoundButton
    protected open var checked: Boolean?
        protected get() {
            return compoundButton?.isChecked
        }
        protected set(value) {
            // Null is treated as unchecked.
            compoundButton?.isChecked = value == true
        }

    override fun updateTitle(title: String?) {
        super.updateTitle(title)
        val button = compoundButton
        if (button != null) {
            button.text = title
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?): View {
        val view: View = super.onCreateView(inflater, container)
        val button = compoundButton
        button?.setOnCheckedChangeListener { buttonView: CompoundButton?, isChecked: Boolean ->
            listeners.forEach{ l -> l(isChecked)}
        }
        val input: View? = compoundButton
        // When the inflated root is not the button itself, a click anywhere on the row toggles the
        // button, which in turn fires the listeners.
        if (view != input) {
            view.setOnClickListener { compoundButton?.toggle() }
        }
        view.isClickable = true
        return view
    }

    override fun onValueChanged(value: Boolean?) {
        checked = value
    }

    /**
     * Reads false while the button is missing.
     */
    override fun readValue(): Boolean = checked == true

    override fun getView(): CompoundButton? = checkBox
}
