/*
 * Sets a section subheader title. A DateValue goes through BundleHelper.formatDateHeader, a String
 * is shown as is, and any other item leaves the title unchanged.
 */
package app.ui

import android.content.Context
import android.widget.TextView
import com.cm_prod.bad.R

class DateSubheaderHolder(context: Context) : BaseItemView(context, R.layout.re_molecule_date_subheader) {
	private val titleView: TextView = findViewById(androidx.loader.R.id.title)
	
	override fun bindData(item: Any?, payload: PagingItem) {
		when(item) {
			is DateValue -> titleView.text = BundleHelper.formatDateHeader(item)
			is String -> titleView.text = item
		}
	}
}
