package app.ui

import android.content.Context
import android.view.View
import android.widget.TextView
import com.cm_prod.bad.R

/**
 * Row of an account in the accounts overview: its name, number and balance, whatever the
 * overview's view type (-5502, or -5509/-5510/-5511 for an account with deferred card
 * outstandings). A positive value is the row's own layout, for subclasses such as [CheckableItemView].
 */
open class AccountMolecule(context: Context, viewType: Int) :
        BaseItemView(context, if (viewType < 0) R.layout.re_molecule_account_card else viewType) {

    override fun getClickableRoot(): View = findViewById(R.id.root_clickable_content) ?: this

    /**
     * Only an [Account] is shown; any other item leaves the row as it is.
     */
    override fun bindData(item: Any?, payload: PagingItem) {
        val account = item as? Account ?: return
        findViewById<TextView>(R.id.name)?.setTextOrHide(account.name)
        findViewById<TextView>(R.id.number)?.setTextOrHide(account.accountNumber)
        findViewById<TextView>(R.id.amount)?.setTextOrHide(account.amount?.format(Money.SIGNED_SYMBOL_AMOUNT_FORMATTER))
    }
}
