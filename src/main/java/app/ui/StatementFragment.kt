/*
 * Lists an account's cards for a month. onCreate requests the cards stream, StatementPresenter
 * hands the result back through buildItems or openCard, and tapping a card opens its detail. The
 * presenter and its loading, empty and error helpers are built once, lazily, on first load.
 */
package app.ui

import android.os.Bundle
import android.view.View

class StatementFragment : RecyclerFragment2() {
    /**
     * RefreshListener reloads on error and EmptyResponseCheck tells FragmentSwitcher when the card
     * list is empty.
     */
    private val presenter: StatementPresenter by lazy {
        StatementPresenter(
            this,
            TimeSlotModule(this, RefreshListener(this)),
            LoadingFragmentSpec(this),
            FragmentSwitcher(this, EmptyResponseCheck)
        )
    }

    val account: Account? by lazy {
        activity?.takeUnless { it.intent == null }?.intent?.getSerializableExtra("EXTRA_ACCOUNT") as Account?
    }
    val month: String? by lazy {
        activity?.takeUnless { it.intent == null }?.intent?.getSerializableExtra("EXTRA_MONTH") as String?
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Loading starts in onCreate, so it runs once per fragment instance rather than on each
        // view creation.
        loadStatement()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        AnalyticsTracker.trackFunction(
            getString(R.string.ana_function_statement_crit, account?.name),
            getString(R.string.uitemplate_name), getString(R.string.installation_type)
        )
    }

    /**
     * RefreshListener also calls this after an error, re-requesting the same stream with the same
     * presenter.
     */
    internal fun loadStatement() {
        StreamCache.requestStream(AccountsProvider().cardsStream(account, month), presenter)
    }

    internal fun buildItems(cards: ArrayList<BankAccount>) {
        val items = ArrayList<PagingItem>()

        // -5600: account header row, -5501: card row
        val date = if (month == "M") account?.encDateM else account?.encDateM1
        // Month "M" picks encDateM; any other value, null included, picks encDateM1.
        items.add(PagingItem(-5600, date, false))

        // Card rows follow the header in the order the response gives.
        cards.mapTo(items) { PagingItem(-5501, it, true) }

        replaceItems(items)
    }

    /**
     * Any view type other than -5600 gets a card holder.
     */
    override fun createItemView(itemViewType: Int) =
        when (itemViewType) {
            -5600 -> AccountHeaderCardHolder(requireContext())
            else -> AccountCardHolder(requireContext())
        }

    override fun onItemClick(item: Any?, itemViewHolder: ItemViewHolder, pagingItem: PagingItem) {
        // The clicked item must be a non-null BankAccount, otherwise this throws.
        openCard(item!! as BankAccount)
    }

    /**
     * StatementPresenter also calls this when exactly one card comes back.
     */
    internal fun openCard(bankAccount: BankAccount) {
        startActivity(CardDetailActivity.createIntent(requireContext(), account, month, bankAccount))
        activity?.overridePendingTransition(R.anim.activity_slide_from_right_to_left_forward, R.anim.activity_forward_slide_out_left_to_right)
    }
}
