/*
 * Lists an account's transactions as a paged list with extra header rows. When the account has
 * pending transactions, groupItems splits the operations into a pending group (DatedOperation
 * instances) and the rest. createHeader turns each group key into a subheader showing available
 * amount minus balance, and buildGroupedItems puts a balance summary row and an
 * announced-transactions title row on top. The view types -5510, -5509 and -5505 link those rows
 * to createViewHolder and onItemClick, so all three places must change together.
 */
package app.ui

import android.os.Bundle
import android.view.View

open class TransactionsFragment : AccountOperationsFragment2() {
    /**
     * Set when the pending header is built. Later non-pending headers only show their title and
     * difference once it is true, so the pending group must be headed first. Nothing here resets
     * it.
     */
    private var balanceShown = false

    override fun getTitle(): String? {
        return account?.name?.toTitleCase()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        AnalyticsTracker.trackFunction(getString(R.string.widget_operations, account?.name), getString(R.string.widget_category), getString(R.string.customerSpace))
    }

    override fun createSummary(): ActionItem5? {
        // Null when there is no account or retrieveAmount(false) gives no amount. The summary only
        // becomes clickable, opening the chart, when BundleHelper allows the action.
        return account?.retrieveAmount(false)?.let { amount ->
            if (account?.let { BundleHelper.isActionEnabled(it) } == true) {
                ActionItem5(amount, true, onClick = { saveCategoryChange() })
            } else {
                ActionItem5(amount)
            }
        }
    }

    override fun getEmptyText(): String {
        return if (account?.hasPendingTransactions == true) {
            this.getString(R.string.pending_transactions_disclaimer)
        } else {
            super.getEmptyText()
        }
    }

    override fun createRequest(refresh: Boolean): CachedRequest {
        // The last argument asks for pending operations unless the feature flag disables them.
        return AccountsProvider().accountTransactionsStream(
            getNextPageToken(),
            account,
            refresh,
            !FeatureFlags.isPendingDisabled()
        )
    }

    override fun createHeader(entry: Map.Entry<Any, List<Operation>>): PagingItem? {
        var content: Any?
        val isPending =
            entry.key is Boolean && entry.key as Boolean == true
        // Only a Boolean key equal to true counts as pending, which matches the keys from
        // groupItems. Keys of any other type from super.groupItems take the non-pending branches.
        if (isPending) {
            balanceShown = true
            val title = EncodedStringLoader.getDecodedString(R.string.transactions2)
            var diff: Money? = null
            account?.retrieveAmount(true)?.let { available ->
                diff = available.substract(account?.balance)
            }
            val icon = BundleHelper.loadDrawable(context, R.drawable.ic_available)
            content = SubHeaderContent(title, diff, icon)
        } else if (FeatureFlags.isBalanceEnabled()) {
            val title = if (balanceShown) EncodedStringLoader.getDecodedString(R.string.account_balance2) else null
            val diff = if (account?.balance != null && balanceShown) {
                account?.retrieveAmount(true)?.let { available ->
                    available.substract(account?.balance)
                }
            } else {
                null
            }
            content = SubHeaderContent(title, diff, null)
        } else {
            content = null
        }
        return PagingItem(-5510, content, isPending)
    }

    override fun buildGroupedItems(operations: List<Operation>): ArrayList<PagingItem> {
        val pendingItems = super.buildGroupedItems(operations)
        var priorityItem: Pair<CharSequence, Money?>? = null
        // The available-amount change wins over the balance change, so at most one priority row
        // (-5505) is added.
        if (hasAvailableAmountChanged()) {
            val title = context.getText(R.string.balance_head_summary)
            priorityItem = title to account?.availableAmount
        } else if (hasBalanceChanged()) {
            var substractedBalance: Money? = null
            account?.retrieveAmount(true)?.let {
                substractedBalance = it.substract(account?.balance)
            }
            val title = context.getText(R.string.balance_head_updated)
            priorityItem = title to substractedBalance
        }
        priorityItem?.let {
            pendingItems.add(0, PagingItem(-5505, it, false))
        }
        // This row is inserted at index 0 after the priority row, so it ends up above it. The
        // order becomes title, priority row, then the grouped operations.
        if (hasAnnouncedTransactions()) {
            pendingItems.add(0, PagingItem(-5509, "Prochaines op\u00e9rations", true))
        }
        return pendingItems
    }

    override fun isEmptyResult(result: SuccessResult): Boolean {
        // A result with no operations still counts as non-empty when announced transactions exist,
        // so the title row can be shown.
        return super.isEmptyResult(result) && !hasAnnouncedTransactions()
    }

    override fun createViewHolder(viewType: Int): ListItemView {
        return when (viewType) {
            -5510 -> SubheaderRow2(context)
            -5509 -> OperationTitleHolder(context)
            -5505 -> OperationItemHolder(context)
            else -> super.createViewHolder(viewType)
        }
    }

    override fun onItemClick(data: Any?, holder: ItemViewHolder, item: PagingItem) {
        when (item.viewType) {
            -5510 -> {
                startActivity(DatedOperation.buildDetailIntent())
            }
            -5509 -> {
                trackSeeMoreInteraction()
                startActivity(LoadingActivity.createIntent(context, EncodedStringLoader.getDecodedString(
                    R.string.USAGE_URL), account?.webid?.let {
                    hashMapOf("webid" to it)
                }, method = WebService.HttpMethod.GET))
            }
            else -> super.onItemClick(data, holder, item)
        }
    }

    override fun groupItems(operations: List<Operation>): Map<Any, List<Operation>>? {
        return if (account?.hasPendingTransactions == true) {
            // groupBy keeps the keys in order of first appearance, so whichever of true or false
            // occurs first in the list is headed first. That order decides whether balanceShown is
            // already set for the other header.
            operations.groupBy<Operation, Any> {
                it is DatedOperation
            }
        } else {
            super.groupItems(operations)
        }
    }

    private fun hasAvailableAmountChanged(): Boolean {
        // Compares the stored available amount with retrieveAmount(true). A null stored amount or
        // a disabled flag means no change is reported.
        return account?.availableAmount != null &&
                account?.availableAmount != account?.retrieveAmount(true) &&
                FeatureFlags.isAvailableAmountFeatureEnabled()
    }

    private fun hasBalanceChanged(): Boolean {
        // Not reported while the account has pending transactions, when the pending header already
        // shows the same available-minus-balance difference.
        return account?.balance != null &&
                account?.retrieveAmount(true) != account?.balance &&
                FeatureFlags.isBalanceChangeEnabled()
                && account?.hasPendingTransactions != true
    }

    private fun hasAnnouncedTransactions(): Boolean {
        return !FeatureFlags.isAnnouncementsHidden() && this.account?.hasAnnouncedTransactions == true
    }

    private fun trackSeeMoreInteraction() {
        AnalyticsTracker.trackInteraction(this.getString(R.string.interaction_category),
                this.getString(R.string.link),
                this.getString(R.string.voir_suite),
                this.getString(R.string.widget_operations, this.account?.name),
                this.getString(R.string.widget_category),
                this.getString(R.string.customerSpace))
    }

    private fun saveCategoryChange() {
        // operations refers to the same list that sortWith reorders in place. With pending
        // transactions the chart receives it newest first; otherwise it keeps page order.
        val operations = pageData?.operations
        if (account?.hasPendingTransactions == true) {
            // newest operations first
            pageData?.operations?.sortWith(object : Comparator<Operation> {
                override fun compare(lhs: Operation, rhs: Operation): Int {
                    return compareValues(rhs.date.date, lhs.date.date)
                }
            })
        }
        account.safeLet(operations) { account, operations ->
            startActivity(AccountChartActivity.createIntent(context, account, operations))
        }
    }

}
