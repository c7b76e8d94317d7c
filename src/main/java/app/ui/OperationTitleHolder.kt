/*
 * Reuses the operation row layout to show only a title. A non-String item becomes null before it
 * reaches setTextOrHide.
 */
package app.ui

import android.content.Context
import android.widget.TextView
import com.cm_prod.bad.R

class OperationTitleHolder(context: Context) : BaseItemView(context, R.layout.re_molecule_account_operation) {
	private val titleView: TextView = findViewById(androidx.loader.R.id.title)
	
	override fun bindData(item: Any?, payload: PagingItem) {
		titleView.setTextOrHide(item as? String)
	}
}
