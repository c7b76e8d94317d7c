/*
 * Shows a date picker in a BaseDialog, keeping the chosen date in a Calendar and rewriting the
 * title text as the user changes it. onCreateView binds the title, message and buttons, seeds the
 * calendar from date or the current time, and registers this class as the picker's change
 * listener. Each change updates the calendar and recomputes the title through updateDateText.
 * Validate stores the calendar back into date before calling onPositive on the owner, and cancel
 * calls onNegative; both then dismiss. The month-and-year mode hides the day column by reflecting
 * into the platform DatePicker's private fields.
 */
package app.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.DatePicker
import android.widget.TextView
import com.cm_prod.bad.R
import java.text.SimpleDateFormat
import java.util.Calendar

open class DatePickerDialog() : BaseDialog(), DatePicker.OnDateChangedListener {
    private var datePicker: DatePicker? = null
    private var calendar: Calendar? = null
    private var formatter: SimpleDateFormat? = null
    private var pattern: String? = null
    /**
     * Resolved from the owner on first access, so the owner must be set before the first button
     * click; it is null when the owner is not an ActionListener2, and then the clicks only
     * dismiss.
     */
    private val listener: ActionListener2? by lazy {
        getOwner() as? ActionListener2
    }
    private var mode = PatternMode.DAY_MONTH_YEAR
    private var titleView: TextView? = null

    /**
     * A non-null pattern is a SimpleDateFormat pattern that replaces the default date text in
     * updateDateText.
     */
    fun setPattern(newPattern: String?) {
        pattern = newPattern
    }

    fun setMode(newMode: PatternMode) {
        mode = newMode
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        savedInstanceState?.run { restoreState(this) }
        val view = inflater.inflate(layoutId, container)
        datePicker = view.findViewById(R.id.datepicker)

        view.findViewById<TextView>(R.id.title)?.run {
            ShapeData.setTextOrHide(this, title)
            titleView = this
        }
        view.findViewById<TextView>(R.id.message)?.let {
            ShapeData.setTextOrHide(it, messageText)
        }
        view.findViewById<Button>(R.id.validate)?.let {
            ShapeData.setTextOrHide(it, validateText)
            it.setOnClickListener(this::onValidateClick)
        }
        view.findViewById<Button>(R.id.cancel)?.let {
            ShapeData.setTextOrHide(it, cancelText)
            it.setOnClickListener(this::onCancelClick)
        }
        val root : View = view.findViewById(R.id.dialog_root)
        addDialogContent(root as ViewGroup)

        // When date is set, calendar is the same object, so picker changes modify date in place
        // even before validate.
        calendar = date?:Calendar.getInstance()
        updateDateText()
        // Runs after updateDateText and before init, and only affects the day column; the month
        // and year remain selectable.
        if(mode==PatternMode.MONTH_YEAR) hideSpinners()

        calendar?.let {c->
            datePicker?.let { dp ->
                dp.init(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH), this)
                // Hides the calendar widget so that only the spinner fields remain.
                dp.calendarViewShown = false
            }
        }

        return view
    }

    private fun onValidateClick(view: View) {
        // Needed when date was null and calendar was created from the current time; otherwise it
        // reassigns the same object.
        date = calendar
        // Clearing focus makes a value typed into a picker field get committed before onPositive
        // reads the date.
        datePicker?.clearFocus()
        listener?.onPositive(this)
        dismiss()
    }

    private fun onCancelClick(view: View) {
        listener?.onNegative(this)
        dismiss()
    }

    override fun onDateChanged(view: DatePicker, year: Int, monthOfYear: Int, dayOfMonth: Int) {
        calendar?.run {
            set(Calendar.YEAR, year)
            set(Calendar.MONTH, monthOfYear)
            set(Calendar.DAY_OF_MONTH, dayOfMonth)
        }
        updateDateText()
    }


    private fun updateDateText() {
        pattern?.let {
            // For example, the pattern "dd MMMM yyyy" formats as a two-digit day, the full month
            // name and a four-digit year.
            val f = SimpleDateFormat(it)
            f.applyPattern(it)
            formatter = f
            // With no calendar the epoch value 0 is formatted.
            title = f.format(calendar?.time?:0L)
        } ?: run {
            // Without a pattern the text comes from DateValue's fullDate for the current calendar.
            title = DateValue(calendar).fullDate
        }
    }


    // Hides the day fields of the picker through its private members
    private fun hideSpinners() {
        try {
            // Each field name is searched in its own try block, so a failure on one name does not
            // prevent the others from being hidden; fields that are absent are simply not matched.
            for (datePickerField in DatePicker::class.java.declaredFields) {
                if ("mDaySpinner" == datePickerField.name) {
                    datePickerField.isAccessible = true
                    val dayPicker = datePickerField.get(datePicker) as? View
                    dayPicker?.visibility = View.GONE
                }
            }
        } catch (ex: Exception) {
            // Only these reflection failures are logged; any other exception is swallowed without
            // a log line.
            if (ex is SecurityException || ex is IllegalArgumentException || ex is IllegalAccessException) {
                Logger.log.debug(ex.message)
            }
        }
        try {
            for (datePickerField in DatePicker::class.java.declaredFields) {
                if ("mDaySpinnerInput" == datePickerField.name) {
                    datePickerField.isAccessible = true
                    val dayInput = datePickerField.get(datePicker) as? View
                    dayInput?.visibility = View.GONE
                }
            }
        } catch (ex: Exception) {
            if (ex is SecurityException || ex is IllegalArgumentException || ex is IllegalAccessException) {
                Logger.log.debug(ex.message)
            }
        }
        try {
            for (datePickerField in DatePicker::class.java.declaredFields) {
                if ("mDayPicker" == datePickerField.name) {
                    datePickerField.isAccessible = true
                    val dayPicker =  datePickerField.get(datePicker) as? View
                    dayPicker?.visibility = View.GONE
                }
            }
        } catch (ex: Exception) {
            if (ex is SecurityException || ex is IllegalArgumentException || ex is IllegalAccessException) {
                Logger.log.debug(ex.message)
            }
        }
    }

    enum class PatternMode(val pattern: String?) {
        /**
         * Patterns follow SimpleDateFormat syntax. DAY_MONTH_YEAR has no pattern, which matches
         * the default DateValue text path.
         */
        SHORT_DAY_MONTH_YEAR("EEE dd MMMM yyyy"),
        DAY_MONTH_YEAR(null),
        MONTH_YEAR("MMMM yyyy"),
        DATE_MONTH_YEAR("dd MMMM yyyy");
    }

    companion object Factory {
        fun create(
            dateValue: DateValue, pattern: String?, validateText: CharSequence?,
            cancelText: CharSequence?, layoutId: Int, listener: ActionListener2?, mode:
            PatternMode
        ): DatePickerDialog {
            // Copies the DateValue's instant into a new Calendar, so the picker never alters the
            // caller's DateValue. The dialog is returned unshown, and the owner receives the
            // result callbacks.
            val dialog = DatePickerDialog()
            val calendar = Calendar.getInstance()
            calendar.time  = dateValue.date
            dialog.date = calendar
            dialog.layoutId = layoutId
            dialog.validateText = validateText
            dialog.cancelText = cancelText
            dialog.setOwner(listener)
            dialog.setPattern(pattern)
            dialog.setMode(mode)

            return dialog
        }
    }
}
