/*
 * Shows one card's operations for an account and month. It pages through AccountsProvider's card
 * operations stream and adds a summary built from the card amount.
 */
package app.ui

import android.os.Bundle
import android.view.View

class CardDetailFragment : AccountOperationsFragment2() {
    /**
     * Read once, on first use, from the hosting activity's intent. Null when the fragment is
     * detached or the activity has no intent.
     */
    val month: String? by lazy {
        activity?.takeUnless { it.intent == null }?.intent?.getSerializableExtra("EXTRA_MONTH") as String?
    }
    val card: BankAccount? by lazy {
        activity?.takeUnless { it.intent == null }?.intent?.getSerializableExtra("EXTRA_ACCOUNT_CARD") as BankAccount?
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        AnalyticsTracker.trackFunction(getString(R.string.ana_function_statement_detail_crit, account?.name), getString(R.string.uitemplate_name), getString(R.string.installation_type))
    }

    override fun getTitle(): String? =
        account?.name?.let { TextFormatter.toTitleCase(it) }

    override fun getEmptyText(): String =
        getString(R.string.ose_empty_transaction_list)

    /**
     * No summary is produced when the card or its amount is null.
     */
    override fun createSummary() = card?.amount?.let { ActionItem5(it, FeatureFlags.isCardSummaryEnabled()) }

    /**
     * Passes the inherited next page token and the force flag through unchanged.
     */
    override fun createRequest(force: Boolean): CachedRequest =
        AccountsProvider().cardOperationsStream(account, month, card, getNextPageToken(), force)
}
