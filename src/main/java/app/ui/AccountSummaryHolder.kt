/*
 * Binds a RibIban into an account summary card. The label and owner are title-cased and the
 * ribIbanContainer raw value is used as is, each going through setTextOrHide. The owner icon is
 * shown only when an owner is present, and the card view is returned as the clickable root.
 */
package app.ui

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.cm_prod.bad.R

class AccountSummaryHolder(context: Context): BaseItemView(context, R.layout.re_molecule_account) {
	private val container : ViewGroup	= findViewById(R.id.cardView)
	private val nameView 	: TextView 	= findViewById(R.id.name)
	private val numberView 	: TextView 	= findViewById(R.id.number)
	private val ownerIconView : ImageView 	= findViewById(R.id.icon_owner)
	private val holderView: TextView = findViewById(R.id.holder)
	
	override fun getClickableRoot(): View {
		return container
	}
	
	override fun bindData(item: Any?, payload: PagingItem) {
		// Anything other than a RibIban makes this cast throw.
		val account = item as RibIban
		nameView.setTextOrHide(account.label?.toTitleCase())
		numberView.setTextOrHide(account.ribIbanContainer?.rawValue)
		holderView.setTextOrHide(account.owner?.toTitleCase())

		// isNullOrBlank treats null, empty and whitespace-only owners alike, so the icon hides in
		// all three cases.
		val hasNoOwner = account.owner.isNullOrBlank()
		ownerIconView.setVisible(!hasNoOwner)
	}
}
