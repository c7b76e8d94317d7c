/*
 * Builds the launch intent for the card detail screen. Its three extras are read back by
 * CardDetailFragment, and the account and month may be null.
 */
package app.ui

import android.content.Context
import android.content.Intent

class CardDetailActivity : SingleFragmentActivity4(CardDetailFragment::class.java) {
    companion object {
        fun createIntent(context: Context, account: Account?, month: String?, card: BankAccount) =
            Intent(context, CardDetailActivity::class.java)
                .putExtra("EXTRA_ACCOUNT", account)
                .putExtra("EXTRA_MONTH", month)
                .putExtra("EXTRA_ACCOUNT_CARD", card)
    }
}
