/*
 * Shows the user's accounts as a list grouped under category subheaders, with foot notes appended
 * at the end, and sends taps on account rows to screens chosen by each account's appCode. The
 * account list arrives through the loader router registered in trackScreenView on every resume,
 * and can be rebuilt again by refresher when the accounts-refresh flag is on; both paths end in
 * showAccountList, which replaces the whole list. Separately, each resume with PFM enabled fetches
 * the PFM status into the overview field. That field decides whether PFM-eligible rows are marked
 * selected, whether a tap first asks to activate budget management, and whether an info card is
 * inflated into the view. Because the list and the PFM status load independently, the list can be
 * built while overview is still null, and the lock checks then treat it as not locked.
 */
package app.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.cm_prod.bad.R

@TrackedPage(value = R.string.WEB_TRACK_MES_COMPTES)
open class AccountOverviewFragment : RecyclerFragment2() {

    /**
     * Set from the PFM status response in loadOverview, and null until that succeeds or when the
     * response is not a PfmState; every isLocked check uses "!= true", so null behaves as
     * unlocked.
     */
    private var overview: PfmState? = null

    /**
     * Used only in trackScreenView; the FragmentSwitcher lambda yields true when the response is
     * not an AccountList or its accounts are null or empty, and TimeSlotModule receives
     * trackScreenView as its callback.
     */
    private val loader: BaseRouter by lazy {
        object : BaseRouter(
                TimeSlotModule(this, {trackScreenView()}),
                PageFragmentAction(this, R.layout.re_fragment_account_overview_shimmer),
                FragmentSwitcher(this, { _, result ->
                    (result.response as? AccountList<*>)?.accounts.isNullOrEmpty()
                })
                ) {
            // Casts without a check, unlike refresher, then rebuilds the list before optionally
            // asking for a second pass.
            override fun handleCommand(key: StreamKey, result: SuccessResult) {
                showAccountList(result.response as AccountList<*>)

                // When the flag is on, a follow-up request feeds the bank connections stream to
                // refresher, which calls showAccountList again and so replaces the list just
                // built.
                if (FeatureFlags.isAccountsRefreshEnabled()) updateEmptyView()
            }
        }
    }

    /**
     * Has no constructor arguments, and uses a safe cast so any response that is not an
     * AccountList is ignored.
     */
    private val refresher by lazy {
        object : BaseRouter() {
            override fun handleCommand(key: StreamKey, result: SuccessResult) {
                (result.response as? AccountList<*>)?.let {
                    (this@AccountOverviewFragment).showAccountList(it)
                }
            }
        }
    }

    override fun hasDivider() = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this call Android does not invoke onCreateOptionsMenu for this fragment, so the
        // customize menu would never appear.
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        // The menu is inflated only behind the flag, so with the flag off no action_settings item
        // exists and onOptionsItemSelected never opens the customize screen.
        if (FeatureFlags.isCustomizeAccountsEnabled()) {
            inflater.inflate(R.menu.menu_customize_accounts, menu)
            MenuIconHelper.tintMenuIcons(menu, ContextCompat.getColor(requireContext(),
                R.color.white))
            MenuIconHelper.setMenuButtonStyle(menu)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Starts the customize-accounts screen but still returns the superclass result rather than
        // consuming the event.
        if (R.id.action_settings == item.itemId) {
            requireActivity().startActivity(
                    LinkScheme.intentForScheme(requireContext(), LinkScheme.CUSTOMIZE_ACCOUNTS)
            )
        }

        return super.onOptionsItemSelected(item)
    }

    override fun onPause() {
        super.onPause()
        // Pairs with trackScreenView in onResume, closing tracking for both streams that screen
        // uses.
        trackScreenExit()
    }

    override fun onResume() {
        super.onResume()
        trackScreenView()

        // The PFM status is requested again on every resume, so overview and the info card follow
        // the latest state.
        if (FeatureFlags.isPfmEnabled(true)) {
            loadOverview()
        }
    }

    /**
     * Open so subclasses can track other streams; it closes the bank connections stream used by
     * refresher and the ACCOUNT overview stream used by loader.
     */
    protected open fun trackScreenExit() {
        ScreenTracker.onFragmentClosed(this, AccountsProvider().bankConnectionsStream())

        ScreenTracker.onFragmentClosed(this,
                OverviewStreamProvider().overviewStream(AccountTab.ACCOUNT.name))
    }

    /**
     * This is the only place loader is used, so the account list reaches showAccountList through
     * the router registered here for the ACCOUNT tab's overview stream.
     */
    protected open fun trackScreenView() {
        ScreenTracker.trackFragment(
                this,
                OverviewStreamProvider().overviewStream(AccountTab.ACCOUNT.name),
                loader
        )
    }

    /**
     * Despite its name it does not touch an empty view; it only requests the bank connections
     * stream into refresher.
     */
    private fun updateEmptyView() {
        StreamCache.requestStream(AccountsProvider().bankConnectionsStream(), refresher)
    }

    /**
     * A response that is not a PfmState sets overview to null, and addOverviewCard then adds
     * nothing.
     */
    open fun loadOverview() {
        StreamCache.requestStream(
                PfmRepository().pfmStatus(),
                object : BaseRouter() {
                    override fun handleCommand(key: StreamKey, result: SuccessResult) {
                        overview = result.response as? PfmState
                        addOverviewCard()
                    }
                }
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Called here and again after the PFM status arrives, because either can come first and
        // the card needs both a view and an initialized overview.
        addOverviewCard()
    }

    /**
     * Sorts with AccountCategoryComparator and then groups by categoryName; groupBy keeps
     * first-appearance order, so groups follow their lowest-positioned account. Example: B in "Y"
     * at position 0, C with no category code (counted as 1) in group null, A in "X" at position 2
     * give groups Y, null, X; the null group gets no subheader, but its accounts are still listed.
     */
    fun showAccountList(accountList: AccountList<*>) {
        // Keyed by foot note id, so accounts sharing an id produce one footer, with the later
        // label replacing the earlier; HashMap iteration order means footers need not follow
        // account order.
        val footNotes = HashMap<String, String>()
        val items = ArrayList<PagingItem>()

        // Set when a brokerage or PEA account is listed
        var showDisclaimer = false

        accountList.accounts
                .sortedWith(AccountCategoryComparator())
                .groupBy { it.categoryName }
                .forEach { (group /*category name*/, accounts) ->
                    if (group != null) {
                        // Subheader rows carry a Pair of the category name and null, not an
                        // Account.
                        items += PagingItem(
                                viewType = -1500,
                                payload = group to null,
                                selected = false
                        )
                    }

                    // Each account yields exactly one row: the inner when returns a PagingItem or
                    // null, and null (appCodes 1 and 13) falls through to the elvis row typed by
                    // getAccountItemType and selected by the VIEW_MOVEMENTS permission; unlisted
                    // appCodes use -5502 and are selected only when the account is a PFM-eligible
                    // BankConnectionInfo and overview is not locked.
                    accounts.forEach { account ->
                        items += when {
                            // Compares the exact runtime class, so a subclass of the credit model
                            // does not match; when it does match, this branch wins over the
                            // appCode cases.
                            FeatureFlags.isCreditElementEnabled() &&
                                    account.javaClass == CreditRepository().getModelClass(CreditModelType.CREDIT_ACCOUNT) ->
                                PagingItem(
                                        viewType = -5514,
                                        payload = account,
                                        selected = true
                                )
                            else -> when (account.appCode) {
                                // These use the movements item below
                                1, 13 -> null
                                // Needs both the VIEW_LOAN permission and the loan-detail flag to
                                // be selected.
                                5 -> PagingItem(
                                        viewType = -5502,
                                        payload = account,
                                        selected =
                                                FeatureFlags.isFeatureEnabled(
                                                        Permission.VIEW_LOAN
                                                ) &&
                                                FeatureFlags.isLoanDetailEnabled()
                                )
                                6 -> PagingItem(
                                        viewType = -5508,
                                        payload = account,
                                        selected = true
                                )
                                7 -> PagingItem(
                                        viewType = -5506,
                                        payload = account,
                                        selected = FeatureFlags.isPaleoAccountEnabled()
                                )
                                8 -> PagingItem(
                                        viewType = -5507,
                                        payload = account,
                                        selected = FeatureFlags.isSavingsAccountEnabled()
                                )
                                9, 10 -> PagingItem(
                                        viewType = -5502,
                                        payload = account,
                                        selected = true
                                )
                                // Sets showDisclaimer whether or not the brokerage flag is on, so
                                // any appCode 11 account can add the disclaimer footer.
                                11 -> PagingItem(
                                        viewType = -5504,
                                        payload = account,
                                        selected = FeatureFlags.isBrokerageAccountEnabled()
                                ).also { showDisclaimer = true }
                                // Sets showDisclaimer whether or not the PEA flag is on.
                                12 -> PagingItem(
                                        viewType = -5503,
                                        payload = account,
                                        selected = FeatureFlags.isPeaAccountEnabled()
                                ).also { showDisclaimer = true }
                                14 -> PagingItem(
                                        viewType = -5515,
                                        payload = account,
                                        selected = true
                                )
                                else -> PagingItem(
                                        viewType = -5502,
                                        payload = account,
                                        selected = (account as? BankConnectionInfo)?.doPfmEligible == true &&
                                                overview?.isLocked != true
                                )
                            }
                        } ?: PagingItem(
                                viewType = getAccountItemType(account),
                                payload = account,
                                selected = FeatureFlags.isFeatureEnabled(
                                        Permission.VIEW_MOVEMENTS
                                )
                        )

                        // Collects the account's foot note id and label into footNotes for the
                        // footer rows added after all accounts.
                        BundleHelper.letIfNotNull(
                                account.footNoteId,
                                account.footNoteLabel
                        ) { id, label -> footNotes[id] = label }
                    }
                }

        // The disclaimer is keyed by the brokerage_message string, so it becomes one more footer
        // row, and it is added only when the decoded expert message is not empty.
        if (showDisclaimer &&
                EncodedStringLoader.getDecodedString(R.string.brokerage_expert_message).isNotEmpty()) {
            footNotes[getString(R.string.brokerage_message)] = getString(R.string.brokerage_expert_message)
        }
        if (footNotes.isNotEmpty()) {
            // Footer rows take the whole map entry as payload and are appended after every account
            // row, so they always come last.
            footNotes.forEach { entry ->
                items += PagingItem(
                        viewType = -5700,
                        payload = entry,
                        selected = false
                )
            }
        }

        // Replaces rather than appends, so each call from loader or refresher rebuilds the list
        // from scratch.
        replaceItems(items)
    }

    /**
     * Every viewType not matched here, including every account row type from showAccountList, goes
     * to AccountMolecule with the type passed through; only -5514 rows get the credit element,
     * with a bundle carrying the show-credit-buttons flag.
     */
    override fun createViewHolder(viewType: Int) =
            when (viewType) {
                -5514 -> CreditRepository().createElement(
                        CreditCardElement.ELEMENT_CREDIT_PRODUCT_CARD_ITEM,
                        context,
                        /* args = */BundleHelper.putBoolean(Bundle(), "SHOW_CREDIT_BUTTONS_EXTRA",
                                FeatureFlags.showCreditButtons())
                )
                -5700 -> ListFooterHolder(context)
                -1500 ->
                    SubheaderRow2(context)
                else -> AccountMolecule(context, viewType)
            }

    /**
     * Chooses an account row type from which of encAmountM1 and encAmountM are set: both give
     * -5511, only encAmountM1 gives -5509, only encAmountM gives -5510, neither gives -5502;
     * showAccountList uses it only for appCodes 1 and 13.
     */
    private fun getAccountItemType(account: Account) =
            when {
                account.encAmountM1 != null && account.encAmountM != null -> -5511
                account.encAmountM1 != null && account.encAmountM == null -> -5509
                account.encAmountM != null && account.encAmountM1 == null ->
                    -5510
                else -> -5502
            }

    override fun onItemClick(
            model: Any?,
            holder: ItemViewHolder,
            item: PagingItem
    ) {
        // Routes by appCode alone, so credit rows built with -5514 are routed by their appCode
        // like any other account.
        val account = item.payload as Account
        when (account.appCode) {
            6 -> {
                activity.apply {
                    // When the activity is gone the arguments are not evaluated; when
                    // createEtalisIntent returns null, "?: return" leaves onItemClick without
                    // starting anything.
                    this?.startActivity(
                            IntentFactory.createEtalisIntent(
                                    this,
                                    account.webid
                            ) ?: return
                    )
                }
            }
            11, 12 -> {
                // With the helper flag on, the tap is tracked and opens the brokerage loading
                // screen; otherwise the web product page opens when its flag is on, and failing
                // that an error is logged and the generic error screen is shown.
                if (BadBottomNavigation.helper.isFlagEnabled("SPID_BROKERAGE_PORTFOLIO"))  {
                    AnalyticsTracker.trackInteractionIds(
                            R.string.MENU_BAR_MENU_1_PAGE_ID,
                            R.string.MOO_bo_accountPage,
                            R.string.MOO_bo_clickEntry,
                            R.string.WEB_TRACK_MES_COMPTES,
                            R.string.MOO_Acc_Liste_Operations,
                            R.string.BROKERAGE_PORTFOLIO_PAGE_ID
                    )

                    startActivity(LoadingActivity.createIntent(
                            context,
                            EncodedStringLoader.getDecodedString(R.string.brokerage_title)
                    ))
                } else {
                    // The URL is the decoded iframe URL followed, when productRef is set, by the
                    // decoded token parameter and the ref; a null productRef appends nothing.
                    if (FeatureFlags.isProductDetailWebEnabled()) {
                        startActivity(
                                WebActivity.createIntent(
                                        context,
                                        EncodedStringLoader.getDecodedString(
                                                R.string.REF_STORY_ADN
                                        ),
                                        EncodedStringLoader.getDecodedString(
                                                R.string.ECOM_DETAILLER_PRODUIT_IFRAME_URL
                                        ) + (account.productRef?.let { EncodedStringLoader.getDecodedString(R.string.ECOM_TOKEN_PARAMETER) + it } ?: "")
                                )
                        )

                    } else {
                        ErrorLogs.Companion.logWithCode(
                                "Brokerage portfolio entry is clicked but user doesn't match the conditions required to perform the action",
                                errCode = AccountType2.BROKERAGE_PORTFOLIO
                        )
                        startActivity(
                                ErrorActivity.factory.createIntent(
                                        ErrorResult(
                                                returnMessage = getString(R.string.error_message_generic)
                                        )
                                )
                        )
                    }
                }
            }
            8 -> {
                // A null webid is passed as an empty string.
                AccountTabsActivity.openWebView(
                        context,
                        account.webid ?: ""
                )
            }
            14 -> openAccountDetail(account)
            else -> {
                // Only a PFM-eligible BankConnectionInfo that is not yet selected, with overview
                // not locked, asks to activate budget management first; every other account opens
                // directly with the row's viewType.
                if ((account as? BankConnectionInfo)?.doPfmEligible == true &&
                        overview?.isLocked != true &&
                        (account as? BankConnectionInfo)?.isSelected != true) {
                    val fragment: Fragment = this
                    fragment.showDialogSafely(
                            ValidationDialog.create(
                                    title = "Activer la gestion de budget pour ce compte ?",
                                    subtitle = "La gestion de budget doit être activée pour ce compte afin de voir ses opérations.",
                                    body = "Activer",
                                    hint = "Annuler",
                                    listener = ActivateBudgetListener(
                                            account,
                                            this,
                                            item
                                    )
                            )
                    )
                } else {
                    AccountTabsActivity.openAccount(context, account, item.viewType)
                }
            }
        }

    }

/**
 * A nested, not inner, class, so it holds the fragment, account and row explicitly; dismissing
 * only closes the dialog, and confirming sends a request to select the account for budget
 * management, with a null webid sent as an empty string.
 */
private class ActivateBudgetListener(
        val account: Account,
        val fragment: AccountOverviewFragment,
        val item: PagingItem
) : ActionListener2 {
    override fun handleEvent(
            baseErrorDialog: BaseDialog
    ) {}
    override fun onNegative(baseErrorDialog: BaseDialog) {
        baseErrorDialog.dismiss()
    }

    override fun onPositive(baseErrorDialog: BaseDialog) {
        val pfmRepository = StreamCache

        pfmRepository.requestStream(
                PfmRepository().updateAccountSelection(account.webid.orEmpty(), true),
                ActivateBudgetCallback(
                        fragment,
                        account,
                        item,
                        CallbackDialogSpec(fragment),
                        ChildFragmentStrategy(fragment)
                )
        )
    }

}

/**
 * Runs when the selection update succeeds and opens the account exactly as the direct path in
 * onItemClick would, using the tapped row's viewType.
 */
private class ActivateBudgetCallback (
        val fragment: AccountOverviewFragment,
        val account: Account,
        val item: PagingItem,
        itemHandler: CallbackDialogSpec,
        subscriptionHolder: ChildFragmentStrategy
        ) : BaseRouter(itemHandler, subscriptionHolder) {
    override fun handleCommand(
            key: StreamKey,
            result: SuccessResult
    ) {
        AccountTabsActivity.openAccount(
                fragment.context,
                account,
                item.viewType
        )
    }
}

    /**
     * Used for appCode 14; opens a loading screen with a GET request whose parameters are
     * envelopeId (the account's specificId, or empty when null) and page "Detail", titled with the
     * account name.
     */
    private fun openAccountDetail(account: Account) {
        startActivity(
                LoadingActivity.createIntent(
                        context,
                        getString(R.string.webview_title_legacy_epargne_retraite),
                        hashMapOf(
                                "envelopeId" to (account.specificId ?: ""),
                                "page" to "Detail"
                        ),
                        account.name,
                        WebService.HttpMethod.GET
                )
        )
    }

    /**
     * Does nothing unless overview is set and initialized and the fragment has a view; the card
     * shows the PFM description with an info icon.
     */
    private fun addOverviewCard() {
        overview
                ?.takeIf { it.isInitialized }
                ?.let { pfmState ->
                    view?.let {
                        val holder = it.findViewById<ViewStub>(R.id.lisa_holder_stub)
                                ?.inflate() as? ViewGroup
                        // Leaves only the view block when the stub is missing or not a ViewGroup,
                        // so no card is added.
                        holder ?: return@let
                        val molecule = InfoItem(
                                pfmState.description,
                                ContextCompat.getDrawable(context, R.drawable.ic_info_2)
                        )
                        holder
                                .addView(
                                        molecule.createView(LayoutInflater.from(context), holder)
                                )
                    }
                }
    }
}
