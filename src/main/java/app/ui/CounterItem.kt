/*
 * Shows an integer in a text field with plus and minus image buttons, as a FormItem. onCreateView
 * inflates through the superclass, calls setViewEnabled(false) and setClickListener(null), then
 * writes the starting value and wires both buttons. A click adds or subtracts step from the value
 * read off the text. onValueChanged clamps the result and updates the buttons, and every listener
 * then gets the value read back from the text.
 */
package app.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import com.cm_prod.bad.R

open class CounterItem(
        titleRes: Int,
        value: Int = 0,
        var minValue: Int = 0,
        var maxValue: Int = 10,
        var step: Int = 1,
        title: String? = null)
    : FormItem<TextView, Int>(
        layoutRes = titleRes,
        title = title,
        value = value,
        inputId = R.id.spid_technical_input
){

    private val textView by viewOf<TextView>(inputId)

    private val inputView: TextView?
        get() = textView

    override fun getView(): TextView? = textView

    // Clamps the shown value to [minValue, maxValue] and disables a button once its bound is reached.
    override fun onValueChanged(value: Int?) {
        value?.let {
            inputView?.text =
                    when {
                        it < minValue -> minValue.toString()
                        it > maxValue -> maxValue.toString()
                        else -> it.toString()
                    }
        }
        // The enabled state is taken from the text after clamping, so a button is off only while
        // the text equals its bound; text that does not parse gives null, and both buttons stay
        // enabled.
        plusButton?.isEnabled = (inputView?.text.toString().toIntOrNull() != maxValue)
        minusButton?.isEnabled = (inputView?.text.toString().toIntOrNull() != minValue)
    }

    /**
     * The text is the only store of the current count; a missing view or text that is not a number
     * reads as 0.
     */
    override fun readValue(): Int
            = inputView?.text.toString().toIntOrNull() ?: 0

    private fun bindCounter() {
        // Written unclamped; only onValueChanged applies minValue and maxValue.
        inputView?.text = value.toString()

        bindPlusButton()
        refreshInterceptor()
    }

    private fun bindPlusButton() {
        val counter = this
        plusButton?.apply {
            setOnClickListener {
                // With 9 shown, step 3 and maxValue 10, 12 is clamped to 10 and plus is disabled.
                counter.onValueChanged(counter.readValue() + counter.step)
                for (listener in counter.listeners) {
                    listener.invoke(counter.readValue())
                }
            }
            isEnabled = readValue() != maxValue
        }
    }

    private fun refreshInterceptor() {
        val counter = this
        minusButton?.apply {
            setOnClickListener {
                counter.onValueChanged(counter.readValue() - counter.step)
                for (listener in counter.listeners) {
                    listener.invoke(counter.readValue())
                }
            }
            isEnabled = readValue() != minValue
        }
    }

    override fun onCreateView(inflater: LayoutInflater, parentView: ViewGroup?): View {
        val view = super.onCreateView(inflater, parentView)

        setViewEnabled(false)
        setClickListener(null)

        bindCounter()

        return view
    }

    /**
     * Looked up on every access, so it is null until itemView exists.
     */
    private val plusButton
        get() = itemView?.findViewById<ImageButton>(R.id.spid_form_item_button_add)

    private val minusButton
        get() = itemView?.findViewById<ImageButton>(R.id.spid_form_item_button_minus)
}
