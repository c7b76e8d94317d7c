/*
 * A form item that shows a date in a TextView and, on click, asks dateRequester for a new one,
 * passing the current date and a callback. The formatter turns the stored date into text, and
 * TimePickerItem reuses the whole flow with a different formatter.
 */
package app.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

open class DatePickerItem(
        id: Int,
        @JvmField var dateRequester: (DateValue?, (DateValue) -> Unit) -> Unit,
        initialDate: DateValue? = null,
        overrideTitle: String?=null,
        @JvmField var hint: String?=null,
        listener:((DateValue)->Unit)?=null,
        @JvmField var formatter: Formatter= DateValue.LITERAL_FULL_DATE_WITHOUT_YEAR_IF_CURRENT_FORMATTER):FormItem<View, Any?>(id, overrideTitle, initialDate) {

    private val dateTextViewDelegate = viewOf<TextView>(inputId)
    private val dateTextView: TextView? by dateTextViewDelegate
    private var date: DateValue?=null

    open val textView: TextView?
        get() = dateTextView

    protected open var currentDate: DateValue?
        get() = date
        set(value) {
            date = value
            // Null clears the text; otherwise the formatter decides what is displayed.
            textView?.text = if (value == null) null else formatter.format(value)
        }

    override fun onValueChanged(value: Any?) {
        currentDate = value as DateValue?
    }

    override fun readValue(): Any? { return currentDate }

    override fun getView(): View? { return textView }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?): View {
        val view = super.onCreateView(inflater, container)
        textView?.let {
            // With no hint given, the title is used as the placeholder.
            it.hint = hint ?: getTitle()
        }
        view.setOnClickListener {
            // Getting the same date back is ignored, so listeners only hear real changes. They
            // receive the stored date, so nothing is sent while it is null.
            dateRequester(date){
                d:DateValue->
                if (value != d) {
                    value= d
                    listeners.forEach { l -> date?.let { l(it) } }
                }
            }
        }
        return view
    }

    init {
        // Adapts the optional typed listener onto the untyped listeners list, dropping values that
        // are not a DateValue.
        listeners.add{
            (it as? DateValue)?.let { d -> listener?.invoke(d) }
        }
    }
}
