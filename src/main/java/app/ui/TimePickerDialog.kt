/*
 * Lets the user pick an hour and minute in 24-hour form and writes them into the dialog's date
 * Calendar. onCreateView seeds the picker from date, or from 00:00 when date is null, and wires
 * the two buttons. Validate copies the picker's values into date and then calls onPositive on the
 * owner, and cancel calls onNegative without touching date; both then dismiss.
 */
package app.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TimePicker
import com.cm_prod.bad.R
import java.util.Calendar

open class TimePickerDialog : BaseDialog() {
    private var timePicker: TimePicker? = null
    /**
     * Null when the owner is not an ActionListener2; the buttons then only dismiss.
     */
    private val listener: ActionListener2? by lazy {
        getOwner() as? ActionListener2
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        savedInstanceState?.run { restoreState(this) }
        val view = inflater.inflate(layoutId, container)
        timePicker = view.findViewById<TimePicker>(R.id.timepicker)?.also {
            it.hour = date?.get(Calendar.HOUR_OF_DAY)?:0
            it.minute = date?.get(Calendar.MINUTE)?:0
            it.setIs24HourView(true)
        }
        view.findViewById<Button>(R.id.validate)?.run {
            // The button texts are set directly here and not through setTextOrHide, so a null text
            // leaves the button visible and blank.
            text = this@TimePickerDialog.validateText
            setOnClickListener(this@TimePickerDialog::onValidateClick)
        }
        view.findViewById<Button>(R.id.cancel)?.run {
            text = this@TimePickerDialog.cancelText
            setOnClickListener(this@TimePickerDialog::onCancelClick)
            val root : View = view.findViewById(R.id.dialog_root)
            addDialogContent(root as ViewGroup)
        }

        return view
    }

    private fun onValidateClick(view: View){
        // With a null date nothing is written, yet onPositive is still called, so the owner must
        // supply a date before showing the dialog to receive the chosen time.
        date?.let {
            it.set(Calendar.HOUR_OF_DAY, timePicker?.hour?:0)
            it.set(Calendar.MINUTE, timePicker?.minute?:0)
        }
        listener?.onPositive(this)
        dismiss()
    }

    private  fun onCancelClick(view: View){
        listener?.onNegative(this)
        dismiss()
    }

    companion object

}
