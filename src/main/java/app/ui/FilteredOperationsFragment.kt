/*
 * Lists operations narrowed by the boolean extras set by FilterActivity, both when a page is
 * requested and when the rows are grouped. categoryFilter reads the unchecked-operations key and
 * consentFilter the to-categorize key. Each is null when its extra is absent, and a null filter
 * lets every operation pass. Only the unchecked-operations mode gets the check-all menu, which
 * asks DialogHelper2 to bulk-check operations across all accounts.
 */
package app.ui

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import com.cm_prod.bad.R

class FilteredOperationsFragment  : AccountOperationsFragment2() {

    /**
     * Lazy, so the arguments are read on first use after they have been attached; a value that is
     * not a Boolean becomes null.
     */
    private val consentFilter: Boolean? by lazy {
        arguments?.getSerializable("EXTRA_HAS_FILTER_TO_CATEGORIZE_OPERATIONS") as? Boolean
    }

    private val categoryFilter: Boolean? by lazy {
        arguments?.getSerializable("EXTRA_HAS_FILTER_UNCHECKED_OPERATIONS") as? Boolean
    }

    override fun getLayoutResId(): Int = R.layout.re_fragment_pfm_filtered_operations_shimmer

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.check_all_unclassified, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.action_check_all) {
            activity?.let { DialogHelper2.checkAllOperations(it) }
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(categoryFilter == true)
    }

    override fun getTitle(): String {
        return getString(R.string.PB_FILTRERSORTIR_FILTRERDISPLAY_BUTTON_TITLE)
    }

    override fun createRequest(refresh: Boolean): CachedRequest {
        return PfmRepository().filteredOperationsStream(refresh, getNextPageToken(), categoryFilter, consentFilter)
    }

    override fun onRefresh() {
        // With no page data loaded, nothing happens. If no operation passes the filter, the page
        // is emptied and its empty result is routed under a placeholder key, so the paging
        // controller receives the emptied page.
        pageData?.operations?.let { list ->
            val op = list
                .map { it as Operation }
                .filter { matchesFilter(it) }

            if (op.isEmpty()) {
                pageData?.operations = arrayListOf()
                clearItems()
                pagingController?.route(StreamKey("NO_ID"), SuccessResult(pageData))
            } else {
                buildItems(ArrayList(list))
            }
        }
    }

    override fun createSummary(): ActionItem5? = null

    override fun buildGroupedItems(operations: List<Operation>): ArrayList<PagingItem> {
        val filterOperations = operations
            .map { it as Operation }
            .filter { matchesFilter(it) }

        return super.buildGroupedItems(arrayListOf(*filterOperations.toTypedArray()))
    }

    /**
     * Example from createIntent: categoryFilter is true and consentFilter is null. A
     * CarbonTransaction with isChecked false passes and a checked one is dropped. A
     * non-CarbonTransaction yields null, which differs from true, so it passes. Under
     * consentFilter true, a non-CarbonTransaction gives null, which does not equal true, so it is
     * dropped.
     */
    private fun matchesFilter(op: Operation): Boolean {
        val consentValid = if (consentFilter != null) {
            (op as? CarbonTransaction)?.category?.isCategoryToCategorize == consentFilter
        } else true

        // Keeps operations whose checked state differs from the filter value
        val categoryValid = if (categoryFilter != null) {
            (op as? CarbonTransaction)?.isChecked != categoryFilter
        } else true

        return consentValid && categoryValid
    }
}
