/*
 * Shows one operation line from a Pair of label and SignedNumber. The title colour is set once in
 * init. Each bind writes the label, sets, recolours and shows the amount, and paints the clickable
 * root with a colour read through ThemeAttributeReader.
 */
package app.ui

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.cm_prod.bad.R
import com.e_i.bad.views.BadTextView

class OperationItemHolder(context: Context) : BaseItemView(context, R.layout.re_molecule_account_operation) {
	private val titleView: TextView = findViewById(androidx.loader.R.id.title)
	private val amountView: BadTextView = findViewById(R.id.amount)
	
	init {
		titleView.run {
			setTextColor(ContextCompat.getColor(context, R.color.operation_item_holder_set_text_color))
		}
	}
	
	override fun bindData(item: Any?, payload: PagingItem) {
		// Anything that is not a Pair returns early and keeps the previous contents. The element
		// types are not checked at runtime by this cast.
		val operation = item as? Pair<String, SignedNumber> ?: return
		
		titleView.text = operation.first
		amountView.setAmount(operation.second, null)
		
		amountView.run {
			// The qualified this picks the holder's context, because inside run the receiver is
			// the amount view.
			setTextColor(ContextCompat.getColor(this@OperationItemHolder.context, R.color.operation_item_holder_set_text_color));
			setVisible(true)
		}
		
		// The background is rebuilt as a new ColorDrawable on every bind.
		val tabColor = ThemeAttributeReader(context).getColorAttr(51, R.color.operation_item_holder_tab_color)
		getClickableRoot().background = ColorDrawable(tabColor)
	}
}
