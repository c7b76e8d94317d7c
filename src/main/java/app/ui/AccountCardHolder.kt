/*
 * Fills an account card from a BankAccount. The four text views and the inner container are looked
 * up once at construction, and each bindData call copies the account's type, holder, formatted
 * number and signed amount into them. getClickableRoot returns the inner container rather than the
 * whole view, and the text views are protected so subclasses can reuse them.
 */
package app.ui

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.cm_prod.bad.R

open class AccountCardHolder(context: Context): BaseItemView(context, R.layout.re_molecule_account_card) {
	private val clickableContainer : ViewGroup	= findViewById(R.id.root_clickable_content)
	protected val typeView 	: TextView = findViewById(R.id.type)
	protected val holderView 	: TextView = findViewById(R.id.name)
	protected val numberView 	: TextView = findViewById(R.id.number)
	protected val amountView 	: TextView = findViewById(R.id.amount)

	override fun getClickableRoot(): View {
		return clickableContainer
	}

	override fun bindData(item: Any?, payload: PagingItem) {
		// The item must be a BankAccount; any other value, null included, makes this cast throw.
		val account = item as BankAccount

		typeView.text = account.type
		holderView.text = account.holder
		// A null number or amount sets null text, so the field shows empty instead of keeping a
		// value from an earlier bind.
		numberView.text = account.number?.let { TextFormatter.formatCardNumber(it) }
		amountView.text = account.amount?.let { it.format(Money.SIGNED_SYMBOL_AMOUNT_FORMATTER) }
	}
}
