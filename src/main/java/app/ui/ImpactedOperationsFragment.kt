/*
 * Previews the operations a rule expression would match. createRequest asks the repository to
 * preview the expression. onResponse stores the linked-transaction total, and buildGroupedItems
 * wraps the base class's grouped rows with a header and, when the total passes a threshold, a
 * footer. All inputs come from the bundle built by create, and showImpact picks both the shimmer
 * layout and the row view. impactPercent is set in onResponse before the base class handles the
 * response.
 */
package app.ui

import android.os.Bundle
import com.cm_prod.bad.R

class ImpactedOperationsFragment : PfmCategoryFragment() {

    // region Extras

    private val showImpact: Boolean by lazy { arguments?.getBoolean("EXTRA_SHOW_IMPACT") ?: false }
    private val expression: String? by lazy { arguments?.getString("EXTRA_EXPRESSION") }
    private val pfmCategory: Category? by lazy { arguments?.getSerializable("EXTRA_PFM_CATEGORY") as Category? }
    /**
     * Starts at 0 rather than null and is replaced by totalTransactionsLinked on every response.
     */
    private var impactPercent: Int? = 0

    // endregion

    override fun createRequest(cacheable: Boolean): CachedRequest = PfmRepository().previewRule(expression)

    /**
     * The cast is unchecked, so any response that is not a TransactionLinkInfo throws
     * ClassCastException.
     */
    override fun getItemsFrom(response: Any?): ArrayList<out Operation> = (response as TransactionLinkInfo).operations

    override fun onResponse(success: SuccessResult) {
        val response = success.response
        // Assigned before super.onResponse so the total is already stored when the base class
        // processes the response.
        impactPercent = (response as TransactionLinkInfo).totalTransactionsLinked
        super.onResponse(success)
    }

    override fun getLayoutResId(): Int =
            if (showImpact) R.layout.re_fragment_pfm_rule_impacted_operations_chip_shimmer
            else R.layout.re_fragment_pfm_rule_impacted_operations_shimmer

    override fun createLoadingCallback(): ItemHandler = CardActionProvider(this) { setLoading(false) }

    override fun buildGroupedItems(itemWrappers: List<Operation>): ArrayList<PagingItem> {
        val items = super.buildGroupedItems(itemWrappers)
        // Header always goes first and carries both the total and the category; -5507 must match
        // createViewHolder.
        items.add(0, PagingItem(-5507, Pair(impactPercent, pfmCategory), false))
        // The footer is added only for totals above 50, so 51 adds it and 50 does not; a null
        // total counts as 0. lastIndex + 1 equals size, so the footer goes last.
        if ((impactPercent ?: 0) > 50) items.add(items.lastIndex + 1, PagingItem(-5508, impactPercent, false))

        // Clears the selection flag on every item, including the header and the footer.
        items.map { it.selected = false }
        return items
    }

    override fun createCheckableViewHolder(itemType: Int, checkable: Boolean, grouped: Boolean): AccountOperationView =
            if (showImpact) CategoryChipsView(context, itemType, pfmCategory)
            else CarbonTransactionRow(context, itemType)

    override fun createViewHolder(itemType: Int): ListItemView = when (itemType) {
        -5508 -> OperationsFooterCell(context)
        -5507 -> PfmImpactedOperationsHeaderView(context)
        else -> super.createViewHolder(itemType)
    }

    override fun createPagingCallbacks(): EventFilter? = null

    override fun hasDivider(): Boolean = false

    companion object Factory {

        /**
         * The bundle keys must match the ones read by the lazy argument properties above.
         */
        fun create(expression: String?, pfmCategory: Category?, showImpact: Boolean): ImpactedOperationsFragment =
                BaseFragment.newInstance(ImpactedOperationsFragment::class.java, Bundle().apply {
                    putSerializable("EXTRA_PFM_CATEGORY", pfmCategory)
                    putBoolean("EXTRA_SHOW_IMPACT", showImpact)
                    putString("EXTRA_EXPRESSION", expression)
                })
    }
}
