/*
 * Shows a month-and-year header. When the bound item is a DateValue, it is formatted with the
 * literal month-year formatter, passed through TextFormatter.capitalizeIf, and written to the date
 * view.
 */
package app.ui

import android.content.Context
import com.cm_prod.bad.R
import com.e_i.bad.views.BadTextView

class AccountHeaderCardHolder(context: Context): BaseItemView(context, R.layout.re_molecule_account_header_card) {
	private val dateView: BadTextView = findViewById(R.id.date)
	
	override fun bindData(item: Any?, payload: PagingItem) {
		// Any item that is not a DateValue, null included, leaves the date view with the text it
		// already shows.
		val header = if(item is DateValue) item else null
		header?.also { dateView.text = formatMonthYear(it) }
	}

	private fun formatMonthYear(date: DateValue): CharSequence {
		val id = date.format(DateValue.LITERAL_MONTH_YEAR_DATE_FORMATTER)
		return TextFormatter.capitalizeIf(id)
	}
}
