/*
 * Shows the user's bank accounts in a recycler list, grouped under header rows. The init block
 * builds an AccountsController from a list module, a loading spec and a FragmentSwitcher that uses
 * ResponseEmptyCheck to spot an empty result. updateEmptyView requests the RIB/IBAN stream with
 * that controller as the callback, and the controller's handleCommand passes the grouped accounts
 * to showAccounts. showAccounts either opens a lone account directly or flattens the groups into
 * rows. Row clicks go through openAccount, which replaces this fragment's container, shows a
 * detail fragment in the host activity, or starts a detail activity.
 */
package app.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.cm_prod.bad.R

/**
 * Shows list of available bank accounts.
 *
 * <p/>View output could depend on the number of getAccounts() and user input.
 *
 */
@ScreenTitle(R.string.accounts_fragment_layout)
class AccountsFragment : RecyclerFragment2() {
    // optional header shown above the account list
    private var listAdapter: AccountListAdapter? = null
    /**
     * Assigned once in init, before onCreate, because updateEmptyView casts it to ResultCallback2
     * as the stream callback.
     */
    val controller: BaseRouter

    init {
        val loadingFragmentSpec: LoadingFragmentSpec = LoadingFragmentSpec(this)
        // The callback ignores its argument and simply requests the accounts stream again.
        val listModule: TimeSlotModule = TimeSlotModule(this, { v -> this.updateEmptyView() })
        val fragmentSwitcher: FragmentSwitcher =
            FragmentSwitcher(this, ResponseEmptyCheck) // empty result check
        controller = AccountsController(this, listModule, loadingFragmentSpec, fragmentSwitcher)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Starts the first stream request as soon as the fragment is created.
        updateEmptyView()
    }

    override fun onResume() {
        super.onResume()
        val fragmentActivity: FragmentActivity? = getActivity()
        if (fragmentActivity != null) {
            // The title is set again on every resume, not only the first time.
            fragmentActivity.setTitle(getString(R.string.accounts_fragment))
        }
    }

    private fun updateEmptyView() {
        StreamCache.requestStream(RibIbanRepository().getRibIbanList(), controller as ResultCallback2?)
    }

    override fun createView(inflater: LayoutInflater, container: ViewGroup?, savedState: Bundle?): View {
        val `val`: View = super.createView(inflater, container, savedState)!!
        if (inflater != null) {
            val lisaHolderText: String = getString(R.string.accounts_fragment_string)
            // The header is inflated only when this string is non-blank; otherwise listAdapter
            // stays null and the safe calls on it in showAccounts do nothing.
            if (!lisaHolderText.isBlank()) {
                val vs: ViewStub = `val`.findViewById<View>(R.id.lisa_holder_stub) as ViewStub
                val lisaHolder: View = vs.inflate()
                if (lisaHolder is ViewGroup) {
                    listAdapter = AccountListAdapter(getString(R.string.accounts_fragment_string))
                    // Starts expanded and is collapsed in showAccounts once a non-empty result
                    // arrives.
                    listAdapter?.setCollapsed(false)
                    lisaHolder.addView(
                        listAdapter?.createItemView(
                            inflater,
                            lisaHolder
                        )
                    )
                }
            }
        }
        return `val`
    }

    private fun showAccounts(accounts: Map<String?, List<RibIban>>) {
        // Flattens the groups, e.g. {"A": [x, y], "B": [z]} gives [x, y, z], size 3.
        val allAccounts: List<RibIban> = accounts.flatMap { it.value }
        // With exactly one account and the flag off, that account opens at once, replacing this
        // fragment's container and not added to the back stack.
        if (allAccounts.size == 1 && !FeatureFlags.isSingleAccountEnabled()) openAccount(
            allAccounts.single(),
            false,
            true
        )
        else {
            if (!accounts.isEmpty()) listAdapter?.setCollapsed(true)
            // Prepare flattened version of RIB IBAN data
            val items: MutableList<PagingItem> = ArrayList()
            // Each group adds a header row (a null key shows as empty text) followed by one row
            // per account, e.g. {"A": [x, y]} gives header "A", x, y; the map's iteration order
            // sets the section order.
            for (entry in accounts.entries) {
                val headerText: String = entry.key.orEmpty()
                val rowSubData: List<RibIban> = entry.value
                items.add(PagingItem(BundleHelper.headerViewType(), headerText, false))
                for (subData in rowSubData) items.add(PagingItem(BundleHelper.accountViewType(), subData, true))
            }

            replaceItems(ArrayList(items))
        }
    }

    override fun createViewHolder(viewType: Int): ListItemView {
        // Any view type other than the header type gets an account row.
        if (viewType == BundleHelper.headerViewType()) return SubheaderRow2(getContext())
        return AccountSummaryHolder(getContext())
    }

    override fun onItemClick(data: Any?, holder: ItemViewHolder, sender: PagingItem) {
        // The clicked data is cast to a non-null RibIban; openAccount's defaults add the detail to
        // the back stack and do not replace this fragment.
        openAccount(data!! as RibIban)
    }

    private fun openAccount(account: RibIban, addToStack: Boolean = true, replaceWithFragment: Boolean = false) {
        val webId: String? = account.webid
        val accountName: String? = account.label
        val owner: String? = account.owner
        val type: String? = if (FeatureFlags.getBankType() === BankCode.TARGO) owner.toString() else owner
        // If the id, label or owner is missing, the click does nothing.
        if (webId == null || accountName == null || type == null) return
        // The replacement uses this fragment's own view id as the container id.
        if (replaceWithFragment) BundleHelper.commitWhenReady(
            this.getFragmentManager(),
            getView()?.getId(),
            FragmentCommitter(webId, accountName, type)
        )
        else if (getActivity() is SingleFragmentActivity4) {
            val hostActivity = FragmentHelper.getHostActivity(this)
            if (hostActivity != null) BundleHelper.showFragment(
                hostActivity,
                RibDetailFragment.Companion.newInstance(webId, accountName, type),
                addToStack = addToStack
            )
        } else startActivity(RibDetailActivity.Companion.createIntent(getContext(), webId, accountName, type))
    }

    override fun hasDivider(): Boolean {
        return true
    }

    /**
     * The FragmentSwitcher treats a response with no RIB/IBAN groups as an empty result.
     */
    private object ResponseEmptyCheck : (StreamKey, SuccessResult) -> Boolean {
        override fun invoke(streamKey: StreamKey, result: SuccessResult): Boolean {
            return (result.response!! as RibIbanIndex).ribIbans.isEmpty()
        }
    }

    private class FragmentCommitter(private val webId: String, private val accountName: String, private val owner: String) :
        (FragmentManager, Int) -> Int {
        /**
         * Commits the replacement normally and returns the commit's id; if commit throws, for
         * example after the state has been saved, it logs the error and retries with
         * commitAllowingStateLoss.
         */
        override fun invoke(fragmentManager: FragmentManager, containerId: Int): Int {
            try {
                val replacer =
                    FragmentReplacer.replaceFragment(
                        fragmentManager,
                        RibDetailFragment.Companion.newInstance(webId, accountName, owner),
                        containerId = containerId
                    )
                return replacer.commit()
            } catch (err: Exception) {
                ViewUtils.ImageAsset.info(err)
                ViewUtils.ImageAsset.error("Adding fragment with state loss")
                // A new detail fragment and transaction are built for the retry instead of reusing
                // the failed one.
                return FragmentReplacer.replaceFragment(
                    fragmentManager,
                    RibDetailFragment.Companion.newInstance(webId, accountName, owner),
                    containerId = containerId
                )
                    .commitAllowingStateLoss()
            }
        }
    }

    class AccountsController(private val accountsFragment: AccountsFragment, listModule: TimeSlotModule, loadingFragmentSpec: LoadingFragmentSpec, fragmentSwitcher: FragmentSwitcher) :
        BaseRouter(listModule, loadingFragmentSpec, fragmentSwitcher) {
        /**
         * Assumes a non-null RibIbanIndex response and hands its grouped accounts to the fragment.
         */
        override fun handleCommand(streamKey: StreamKey, result: SuccessResult) {
            accountsFragment.showAccounts((result.response!! as RibIbanIndex).ribIbans)
        }
    }
}
