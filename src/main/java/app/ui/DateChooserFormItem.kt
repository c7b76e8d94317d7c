/*
 * Date field that opens a date picker on click and labels its view for accessibility as a button
 * that reads the title, the chosen date and one of two trailing strings.
 */
package app.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import com.cm_prod.bad.R
import java.util.UUID

class DateChooserFormItem(fragmentManager: FragmentManager?, title: String?,
                          date: DateValue? = null,
                          formatter: Formatter = DateValue.LITERAL_FULL_DATE_WITHOUT_YEAR_IF_CURRENT_FORMATTER,
                          listener: ((DateValue?) -> Unit)? = null) : DatePickerItem(R.layout.re_form_item_date_chooser, { currentDate, callback ->
    fragmentManager?.let {
        val dialog = DialogFactory.createDatePickerDialog(callback, currentDate ?: DateValue(), null)
        dialog.show(it, UUID.randomUUID().toString())
    }
}, date, title, listener = listener, formatter = formatter) {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?): View {
        val view = super.onCreateView(inflater, container)
        updateAccessibilityLabel(view)
        return view
    }

    private fun updateAccessibilityLabel(view: View) {
        getTitle()?.let {
            // listOfNotNull drops an unset date, so the label is then just the title and the
            // trailing string joined by "."; which trailing string is used depends on whether the
            // title equals one given string resource.
            val description = listOfNotNull(
                it, currentDate?.format(DateValue.LITTERAL_FULL_DATE_FORMATTER), if (it == getDecodedString(R.string.date_chooser_form_item_if)) getDecodedString(R.string.date_chooser_form_item_list_of_not_null_2) else getDecodedString(R.string.date_chooser_form_item_list_of_not_null)
            ).joinToString(".")
            AccessibilityItem.setRoleAccessibility(view, AccessibilityRole.BUTTON,
                description)
        }
    }
}
