package app.ui

import android.content.Context
import android.view.View
import android.widget.TextView
import com.cm_prod.bad.R

/**
 * Row of an account in the accounts overview. The overview's view type picks the amount shown:
 * the balance (-5502), or the deferred card outstanding of the previous month (-5509) or of the
 * current month (-5510, and -5511 when both months have one). A positive value is the row's own
 * layout, for subclasses such as [CheckableItemView].
 */
open class AccountMolecule(context: Context, private val viewType: Int) :
        BaseItemView(context, if (viewType < 0) R.layout.re_molecule_account_card else viewType) {

    override fun getClickableRoot(): View = findViewById(R.id.root_clickable_content) ?: this

    /**
     * Only an [Account] is shown; any other item leaves the row as it is.
     */
    override fun bindData(item: Any?, payload: PagingItem) {
        val account = item as? Account ?: return
        findViewById<TextView>(R.id.name)?.setTextOrHide(account.name)
        findViewById<TextView>(R.id.number)?.setTextOrHide(account.accountNumber)
        val amount = when (viewType) {
            -5509 -> account.encAmountM1
            -5510, -5511 -> account.encAmountM
            else -> account.amount
        }
        findViewById<TextView>(R.id.amount)?.setTextOrHide(amount?.format(Money.SIGNED_SYMBOL_AMOUNT_FORMATTER))
    }
}
