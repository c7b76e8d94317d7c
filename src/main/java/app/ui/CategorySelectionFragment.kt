/*
 * Lists bank connections grouped by category as checkable rows and saves the rows the user
 * changed. onCreate requests the connection stream, and categoriesCallback hands the accounts to
 * populateItems, which builds the rows. onItemClick keeps changed rows in selectedItems, which
 * also controls the save button. saveSelection sends selectedItems, and saveCallback reports the
 * outcome and then clears the selection. onPause passes both streams to
 * ScreenTracker.onFragmentClosed.
 */
package app.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import com.cm_prod.bad.R
import com.google.android.material.snackbar.Snackbar

@TrackingScreen(nameRes = R.string.re_modify_settings_categories)
class CategorySelectionFragment : RecyclerFragment2() {
    private val layoutId: Int = R.layout.re_fragment_selection_recycler_layout
    private lateinit var rootView: View
    private lateinit var saveButton: Button
    /**
     * Pending changes: a clicked row is added here, and it is dropped again once its checked state
     * matches the account's stored isSelected value.
     */
    private var selectedItems = ArrayList<CheckableListItem>()
    /**
     * Lazy, so the router is built on the first request; the TimeSlotModule lambda calls
     * requestCategories again.
     */
    private val categoriesCallback by lazy {
        object : BaseRouter(
            TimeSlotModule(this, { requestCategories() }),
            PageFragmentAction(this, R.layout.re_fragment_account_overview_shimmer)
        ) {
            override fun handleCommand(key: StreamKey, result: SuccessResult) {
                // The response is asserted non-null and must be an AccountList, or this
                // throws.
                val accounts = (result.response!! as AccountList<BankConnectionInfo>).accounts
                populateItems(accounts)
            }
        }
    }
    private val saveCallback by lazy {
        object : BaseRouter(
            CallbackDialogSpec(this), ChildFragmentStrategy(this)
        ) {
            override fun handleCommand(key: StreamKey, result: SuccessResult) {
                val error = result.response as String?
                if (error != null) {
                    this@CategorySelectionFragment.showDialogSafely(DialogFactory2.showError(error))
                } else {
                    Snackbar.make(rootView, getString(R.string.re_modifications_enregistrees), Snackbar.LENGTH_SHORT).show()
                }
                // This runs after both an error and a success, so a failed save also discards the
                // pending rows and disables the button.
                notifyAdapterChanged()
                selectedItems.clear()
                updateButtonState()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Loading starts in onCreate, so it runs once per fragment instance, not each time the
        // view is recreated.
        requestCategories()
    }

    override fun createView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        // rootView and saveButton must be set here before updateButtonState runs, because
        // saveCallback also calls it.
        rootView = super.createView(inflater, container, savedInstanceState)!!
        saveButton = rootView.findViewById(R.id.lisa_button)
        saveButton.setText(getString(R.string.re_tout_valider))
        saveButton.setOnClickListener { saveSelection() }
        // The button starts disabled, since selectedItems is empty at this point.
        updateButtonState()
        return rootView
    }

    override fun onPause() {
        super.onPause()
        ScreenTracker.onFragmentClosed(this, AccountsProvider().bankConnectionsStream())
        ScreenTracker.onFragmentClosed(this, PfmRepository().updateAccountSelections(selectedItems))
    }

    private fun requestCategories() {
        StreamCache.requestStream(AccountsProvider().bankConnectionsStream(), categoriesCallback)
    }

    private fun saveSelection() {
        StreamCache.requestStream(PfmRepository().updateAccountSelections(selectedItems), saveCallback)
    }

    override fun getLayoutId() = layoutId

    private fun populateItems(accounts: ArrayList<BankConnectionInfo>) {
        val items = arrayListOf<PagingItem>()
        // This checks every account, including those the loop below leaves out, and picks the
        // template for the info header.
        val hasUnselectableAccounts = accounts.any { !it.doPfmEligible }
        // Only the first account's hasAggregation decides whether the info header appears; an
        // empty list gets no header.
        if (accounts.firstOrNull()?.hasAggregation == true) {
            val linkText = buildLinkText(hasUnselectableAccounts)
            items.add(PagingItem(-5503, linkText, false).also { it.setVisibleOverride(true) })
        }
        // Sorts by category position, where a missing code counts as 1, then groups by name in
        // first-seen order. For example, A=3, B=null and C=0 give the order C, B, A.
        val categoryGroups = accounts.sortedWith { o1, o2 ->
            compareValues(
                o1.categoryCode?.position ?: 1,
                o2.categoryCode?.position ?: 1
            )
        }.groupBy { it.categoryName }
        for ((categoryName, accountsInCategory) in categoryGroups) {
            // A category header is only shown when it holds at least one eligible account
            if (accountsInCategory.any { it.doPfmEligible }) {
                items.add(
                    PagingItem(-1500, Pair(categoryName, null), false)
                )
            }
            accountsInCategory.filter { it.doPfmEligible }.forEach { account ->
                val checkableItem = CheckableListItem(-5502, account, account.isSelected)
                items.add(checkableItem)
            }
        }
        replaceItems(items)
    }

    override fun createViewHolder(viewType: Int): ListItemView = when (viewType) {
        -1500 -> SubheaderRow2(context)
        -5503 -> InfoHeaderView(context)
        else -> CheckableItemView(context, viewType)
    }

    override fun onItemClick(payload: Any?, viewHolder: ItemViewHolder, pagingItem: PagingItem) {
        val selfAccounts: List<BankConnectionInfo> = selectedItems.map { it.payload!! as BankConnectionInfo }
        val match = selfAccounts.firstOrNull { it == payload }
        // A first click on an account adds its row. A later click that still differs from
        // isSelected leaves it in the list.
        if (match == null) {
            val checkableItem = pagingItem as CheckableListItem
            selectedItems.add(checkableItem)
        } else if (match.isSelected == (pagingItem as CheckableListItem).isChecked) {
            // Toggled back to its original state, so nothing is left to save for it
            selectedItems.remove(pagingItem)
        }
        updateButtonState()
    }

    private fun updateButtonState() {
        // Enabled only when a change is pending and at least one row is checked, so unchecking
        // every row disables saving.
        val isEnabled: Boolean = if (selectedItems.isEmpty()) false else adapter.items!!.any {
            (it as? CheckableListItem)?.isChecked == true
        }
        saveButton.setEnabled(isEnabled)
    }

    private fun buildLinkText(hasUnselectableAccounts: Boolean): String {
        val siteString = getString(R.string.re_site_de_la_banque)
        val templateString = getString(
            if (hasUnselectableAccounts) R.string.re_pock_pfm_modify_text_arrangement_switch_on
            else R.string.re_pock_pfm_modify_text_arrangement_switch_off
        )
        // Fills the "website" placeholder with the bank site string.
        return Localizer.create(templateString).put("website", siteString).build().toString()
    }

    override fun hasDivider() = true
}
