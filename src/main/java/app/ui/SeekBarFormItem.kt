/*
 * Shows an Int form value as a SeekBar with adjustable min, max and step, plus text labels for the
 * bounds. The setters store min, max and step in fields and push them into the bar and labels, and
 * onCreateView repeats them once the views exist. The value is read from and written to the bar's
 * progress through currentValue. User drags update the value and notify listeners once for each
 * distinct snapped value.
 */
package app.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import android.widget.TextView
import com.cm_prod.bad.R

open class SeekBarFormItem(
        id: Int,
        value: Int,
        min: Int = 0,
        max: Int,
        step: Int = 1,
        title: String? = null
) : FormItem<View, Int?>(id, title, value) {
    /**
     * The last value sent to listeners; used to skip a repeat notification while a drag stays
     * within one step.
     */
    private var lastValue: Int? = null
    private var min = 0

    private val minViewId = R.id.lisa_form_item_min
    private val maxViewId = R.id.lisa_form_item_max

    private val seekBarDelegate = viewOf<SeekBar>(inputId)
    private val seekBar: SeekBar? by seekBarDelegate

    private var max = 100
    private var step = 1

    /**
     * These are the constructor arguments. The bar and labels are set from them again in
     * onCreateView.
     */
    init {
        setMin(min)
        setMax(max)
        setStep(step)
    }

    override fun setValue(value: Int?) {
        currentValue = value
    }

    override fun readValue(): Int? {
        return currentValue
    }

    override fun getView(): View? {
        return attachedSeekBar
    }

    fun setMin(value: Int) {
        min = value
        updateBarRange()
        itemView?.findViewById<TextView>(minViewId)?.text = value.toString()
    }

    fun setMax(value: Int) {
        max = value
        updateBarRange()
        itemView?.findViewById<TextView>(maxViewId)?.text = value.toString()
    }

    fun setStep(value: Int) {
        step = value
        updateBarRange()
    }

    open val attachedSeekBar: SeekBar?
        get() {
            updateBarRange()
            return seekBar
        }

    // The bar itself runs from 0 to (max - min); values are shifted by min and snapped to step.
    protected open var currentValue: Int?
        get() {
            // Snaps down to a multiple of step counted from min. For example, min
            // 10, step 5 and progress 7 give 10 + (7 / 5) * 5 = 15.
            return min + ((attachedSeekBar?.progress ?: 0) / step) * step
        }
        set(value) {
            // Null maps to min, and nothing is snapped here. For example, min 10 and value 25 set
            // progress 15.
            attachedSeekBar?.progress = (value ?: min) - min
        }

    private fun updateBarRange() {
        // The bar counts from zero, so its max is the span between the bounds: min 10 and max 50
        // give 40. Step does not affect the range.
        seekBar?.max = max - min
    }

    public override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup?): View {
        val view = super.onCreateView(inflater, parent)

        // Repeats the stored settings now that the bar and the min and max labels can be found in
        // the inflated view.
        setMin(min)
        setMax(max)
        setStep(step)

        attachedSeekBar?.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // The form value is refreshed on every progress change, including changes made in
                // code, not only user drags.
                val currentValue = currentValue as Int
                this@SeekBarFormItem.value = currentValue

                // Only user drags notify listeners, and only when the snapped value differs from
                // the last value sent, so moving within one step stays silent.
                if (fromUser && (lastValue == null || lastValue != currentValue)) {
                    listeners.forEach { it.invoke(currentValue) }
                    lastValue = currentValue
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
            }
        })

        return view
    }
}
