/*
 * Shows an account's operations in a paged recycler list, with each page loaded through a request
 * that the subclass builds and merged into the operations already held. createView calls
 * setUpPaging, which puts an OperationsPagingAdapter into pagingController. That adapter routes
 * each result to onResponse, which removes duplicates, stores the page in pageData and rebuilds
 * rows through buildItems, buildGroupedItems and buildRows. Rows are told apart by negative view
 * types: -5600 for the summary, -1500 for date headers and -5501 to -5504 for an operation's
 * position within its date group. Carbon rows either toggle a checked flag or open a category
 * picker, whose result comes back through onActivityResult and saveCategoryChange.
 */
package app.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.cm_prod.bad.R

abstract class AccountOperationsFragment2 : RecyclerFragment2() {

    /**
     * Read from the "EXTRA_ACCOUNT" intent extra in createView, and null when that extra is
     * missing or is not an Account.
     */
    var account: Account? = null
        protected set

    /**
     * Holds the pending operation's category from before the picker opened, so saveCategoryChange
     * can pass the old and new categories together.
     */
    private var category: Category? = null
    /**
     * Holds the latest response page, with its operations replaced by the merged, deduplicated
     * list of every page loaded so far; clearItems sets it back to null.
     */
    protected var pageData: PaginatedOperations? = null
        private set
    /**
     * Set together with category just before the category picker launches; onActivityResult writes
     * the chosen category into it.
     */
    private var pendingOperation: CarbonTransaction? = null

    protected var pagingController: RecyclerRouter? = null
        private set

    /**
     * Built once, on first use, from the fragment's view at that moment; its action runs
     * saveCategoryChange again.
     */
    private val snackbarBuilder: SnackbarBuilder by lazy {
        OperationDetailFragment.createSnackbar(view, ::saveCategoryChange)
    }

    /**
     * Read once from the host activity's intent, and false when there is no activity or no such
     * extra.
     */
    private val shouldDisplayCarbonEstimation: Boolean by lazy {
        activity?.intent?.getBooleanExtra("EXTRA_PFM_SHOULD_DISPLAY_CARBON_ESTIMATION", false)
            ?: false
    }

    val isCarbonViewSelected: Boolean by lazy {
        activity?.intent?.getBooleanExtra("EXTRA_PFM_IS_CARBON_VIEW_SELECTED", false)
            ?: false
    }

    abstract fun getTitle(): String?

    abstract fun createRequest(isFresh: Boolean): CachedRequest

    abstract fun createSummary(): ActionItem5?

    protected open fun createHeader(entry: Map.Entry<Any, List<Operation>>): PagingItem? = null

    protected open fun createDateHeader(
        current: Map.Entry<Long, List<Operation>>,
        last: Map.Entry<Long, List<Operation>>?,
        empty: Boolean
    ): PagingItem = PagingItem(-1500, DateValue(current.key), false)

    protected open fun getFooterText(result: SuccessResult): String? = null

    override fun hasDivider(): Boolean = true

    protected open fun updateEmptyView(): Boolean = true

    /**
     * True only when no operations are held yet and the response also carries none; with two
     * operations already held, an empty later page does not count as empty.
     */
    open fun isEmptyResult(result: SuccessResult): Boolean =
        pageData?.operations?.isNotEmpty() != true && getItemsFrom(result.response).isEmpty()

    /**
     * account must be set before setUpPaging, because getLayoutResId reads it; setLoading(false)
     * must come after setUpPaging, or its null check on pagingController skips the load.
     */
    override fun createView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = super.createView(inflater, container, savedInstanceState)
        account = activity?.intent?.getSerializableExtra("EXTRA_ACCOUNT") as? Account
        setActivityTitle()
        getRecyclerView()?.let { setUpPaging(it) }
        setLoading(false)
        return view
    }

    protected fun setActivityTitle() {
        getTitle()?.let { activity?.setTitle(it) }
    }

    /**
     * Chooses the loading shimmer layout by whether AccountsProvider treats this account as the
     * selected one.
     */
    protected open fun getLayoutResId(): Int =
        if (AccountsProvider().isSelectedAccount(account)) {
            R.layout.re_fragment_account_pfm_operations_shimmer
        } else {
            R.layout.re_fragment_account_operations_shimmer
        }

    open fun groupItems(operations: List<Operation>): Map<Any, List<Operation>>? = null

    protected open fun createLoadingCallback(): ItemHandler =
        TimeSlotModule(this, { setLoading(false) })

    /**
     * Operations paging callback
     */
    protected open fun createPagingCallbacks(): EventFilter? =
        FragmentSwitcher(this, { _, result -> isEmptyResult(result) }, { getFooterText(it).orEmpty() })

    /**
     * The adapter is stored as pagingController and is also added as a decoration, so a single
     * object handles both loading and item decoration.
     */
    private fun setUpPaging(recyclerView: RecyclerView) {
        val loadingCallback = createLoadingCallback()
        val pageAction = PageFragmentAction(this, getLayoutResId())
        val pagingCallbacks = createPagingCallbacks()
        val adapter = OperationsPagingAdapter(recyclerView, loadingCallback, pageAction, pagingCallbacks)
        pagingController = adapter
        addDecoration(adapter)
    }

    /**
     * The checking flag for operation rows comes from the current page's settings, so it is false
     * until a CountedOperationsPage has arrived.
     */
    override fun createViewHolder(viewType: Int): ListItemView =
        when (viewType) {
            -5600 -> AccountHeaderView(context, getEmptyText())
            -1500 -> DateSubheaderHolder(context)
            else -> createCheckableViewHolder(viewType,
                (pageData as? CountedOperationsPage)?.settings?.isCheckingActivated == true,
                updateEmptyView()
            )
        }

    protected open fun createCheckableViewHolder(
        viewType: Int,
        isCheckingActivated: Boolean,
        updateEmptyView: Boolean
    ): AccountOperationView =
        SelectableItemHolder(context, viewType, isCheckingActivated, updateEmptyView)

    /**
     * Carbon transactions are handled before plain operations, since the generic Operation branch
     * would also match them.
     */
    override fun onItemClick(item: Any?, holder: ItemViewHolder, pagingItem: PagingItem) {
        when {
            item is CarbonTransaction -> {
                // Rows of this view type either toggle and save the checked state straight away
                // when checking is enabled, or otherwise open the category picker.
                if (pagingItem.viewType == -5506) {
                    val isFeatureEnabled =
                        (pageData as? CountedOperationsPage)?.settings?.isCheckingActivated == true
                    if (isFeatureEnabled) {
                        item.isChecked = !item.isChecked
                        item.checkedStateHasChangedSinceLastDisplay = true
                        saveOperation(item)
                    } else {
                        pendingOperation = item
                        category = item.category
                        CategoryPickerActivity.navigator.launch(this, item)
                    }
                } else {
                    startActivity(
                        OperationDetailActivity.createIntent(
                            context,
                            item,
                            account,
                            (isCarbonEstimation()),
                            isCarbonViewSelected
                        )
                    )
                }
            }
            item is Operation -> {
                startActivity(OperationDetailActivity.createIntent(context, item, account))
                // When the account has a webid, the operation's own detail intent, if any, is
                // started after the standard detail screen.
                account?.webid?.let {
                    item.detailIntent(context, it)?.let { detailIntent -> startActivity(detailIntent) }
                }
            }
        }
    }

    protected open fun onRefresh() {
        FragmentHelper.runWhenReady(this, this::notifyAdapterChanged)
    }

    /**
     * With reload true, a non-fresh request goes to StreamCache; with reload false, a fresh
     * request is tracked for this fragment. Both do nothing until pagingController exists.
     */
    open fun setLoading(reload: Boolean) {
        if (reload) {
            pagingController?.let { StreamCache.requestStream(createRequest(false), it) }
        } else {
            pagingController?.let {
                ScreenTracker.trackFragment(this, createRequest(true), it)
            }
        }
    }

    override fun clearItems() {
        pageData = null
        super.clearItems()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Builds a new fresh request so the tracker can match the one given to it in
        // setLoading(false).
        ScreenTracker.onFragmentClosed(this, createRequest(true))
    }

    /**
     * Merges held and new operations by equality: held [A, B] plus a response of [B, C] gives [A,
     * B, C]. pageData then takes the new response, so the pagination key always comes from the
     * latest page. A response that is not a PaginatedOperations leaves pageData null.
     */
    open fun onResponse(result: SuccessResult) {
        val items = arrayListOf<Operation>()
        items.addAll(pageData?.operations ?: arrayListOf())
        items.addAll(getItemsFrom(result.response))
        val uniqueItems = ArrayList(items.distinct())
        pageData = result.response as? PaginatedOperations
        pageData?.operations = uniqueItems
        buildItems(uniqueItems)
    }

    open fun getItemsFrom(response: Any?): ArrayList<out Operation> =
        (response as? PaginatedOperations)?.operations ?: arrayListOf()

    /**
     * The summary row, when present, always comes first; createSummary is called twice, once to
     * test it and once to add it.
     */
    open fun buildItems(operations: ArrayList<Operation>): ArrayList<PagingItem> {
        val items = arrayListOf<PagingItem>()
        if (createSummary() != null) {
            items.add(PagingItem(-5600, createSummary(), false))
        }
        items.addAll(buildGroupedItems(operations))
        replaceItems(items)
        return items
    }

    /**
     * With no grouping, all operations form one run of rows; otherwise each group gets an optional
     * header followed by its own rows.
     */
    open fun buildGroupedItems(operations: List<Operation>): ArrayList<PagingItem> {
        val items = arrayListOf<PagingItem>()
        val groupedItems = groupItems(operations)
        if (groupedItems == null) {
            items.addAll(buildRows(operations))
        } else {
            for (entry in groupedItems.entries) {
                createHeader(entry)?.let { items.add(it) }
                items.addAll(buildRows(entry.value))
            }
        }
        return items
    }

    private fun buildRows(operations: List<Operation>): ArrayList<PagingItem> {
        val items = arrayListOf<PagingItem>()
        // last is the final date group, and it is the same value for every header built in this
        // call.
        val last = groupByDate(operations).entries.lastOrNull()
        val hasHistory = operations.any { it is DatedOperation }
        for (entry in groupByDate(operations).entries) {
            // If any operation is a DatedOperation, no date headers are added for this group.
            if (!hasHistory) {
                // True when no further page is expected; it is passed as createDateHeader's empty
                // argument, which the default implementation ignores.
                val isLastSection = getNextPageToken().isNullOrEmpty()
                items.add(createDateHeader(entry, last, isLastSection))
            }
            // A date group of three operations gives -5502, -5503, -5504 (first, middle, last);
            // two give -5502, -5504; one gives -5501.
            when (entry.value.size) {
                1 -> items.add(PagingItem(-5501, entry.value.first(), entry.value.first().isClickable()))
                2 -> {
                    items.add(PagingItem(-5502, entry.value.first(), entry.value.first().isClickable()))
                    items.add(PagingItem(-5504, entry.value.last(), entry.value.last().isClickable()))
                }
                else -> {
                    items.add(PagingItem(-5502, entry.value.first(), entry.value.first().isClickable()))
                    for (operation in entry.value.subList(1, entry.value.size - 1)) {
                        items.add(PagingItem(-5503, operation, operation.isClickable()))
                    }
                    items.add(PagingItem(-5504, entry.value.last(), entry.value.last().isClickable()))
                }
            }
        }
        return items
    }

    /** Group by date  */
    open fun groupByDate(operations: List<Operation>): Map<Long, List<Operation>> =
        linkedMapOf<Long, MutableList<Operation>>().also {
            // Sorted newest first and kept in that order by the linked map; keys are exact
            // millisecond times, so only operations with identical timestamps share a group.
            for (operation in operations.sortedByDescending { getTransactionTimeMillis(it) }) {
                it.getOrPut(getTransactionTimeMillis(operation)) { arrayListOf() }.add(operation)
            }
        }

    /**
     * Carbon transactions are dated by dateTransaction and all other operations by date, both for
     * sorting and for grouping.
     */
    private fun getTransactionTimeMillis(operation: Operation): Long =
        if (operation is CarbonTransaction) operation.dateTransaction.timeInMillis else operation.date.timeInMillis

    fun isCarbonEstimation(): Boolean = shouldDisplayCarbonEstimation

    private fun saveCategoryChange() {
        OperationDetailFragment.saveTransaction(category, pendingOperation?.category, pendingOperation, snackbarBuilder, isCarbonEstimation())
    }

    /**
     * The snackbar's action calls saveOperation again with the same operation.
     */
    private fun saveOperation(operation: CarbonTransaction) {
        OperationDetailFragment.removeTransaction(
            operation,
            OperationDetailFragment.createSnackbar(view) { saveOperation(operation) }
        )
    }

    open fun getEmptyText(): String = getString(R.string.account_operations_empty)

    protected fun getNextPageToken(): String? = pageData?.paginationKey

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only a picker request that returned RESULT_OK is handled here; anything else goes to
        // super, and a null selected category changes nothing.
        if (!CategoryPickerActivity.navigator.isPickerRequest(requestCode) || resultCode != Activity.RESULT_OK) {
            super.onActivityResult(requestCode, resultCode, data)
            return
        }
        CategoryPickerActivity.navigator.getSelectedCategory(data)?.let {
            pendingOperation?.category = it
            saveCategoryChange()
        }
    }

    inner class OperationsPagingAdapter(
        view: RecyclerView,
        loadingCallback: ItemHandler, pageAction: PageFragmentAction,
        pagingCallbacks: EventFilter?,
    ) : RecyclerScreen(view, loadingCallback, pageAction, pagingCallbacks) {

        /**
         * A pull-to-refresh reloads through StreamCache using a non-fresh request.
         */
        override fun onRefreshed() = setLoading(true)

        /**
         * Another page is loaded only when a next-page token exists and no stream is already
         * active for this key.
         */
        override fun canHandle(key: StreamKey?): Boolean {
            return !getNextPageToken().isNullOrEmpty() &&
                    !StreamCache.activeStreams.containsKey(key)
        }

        override fun route(key: StreamKey, result: ApiResult) {
            if (result is StateResult && result.result == RefreshState.REFRESH) {
                onRefresh()
            }
            // A success that arrives while a stream is active for the key first clears the list
            // and shows only the summary, so the response rebuilds the list rather than being
            // appended to old data.
            if (result is SuccessResult && StreamCache.activeStreams.containsKey(key)) {
                clearItems()
                buildItems(arrayListOf())
            }
            super.route(key, result)
        }

        override fun handleCommand(key: StreamKey, result: SuccessResult) {
            onResponse(result)
        }
    }

}
