/*
 * Shows one account widget from an AccountDetails2 argument: a card holder's monthly summary when
 * a card holder is present, otherwise the account's name, display number and amount, followed by
 * up to three operations. Each lazy field computes its value once, and hasCardHolder picks the
 * branch for title, subtitle and amount. Clicks on the content or on an operation go through
 * openDetail, which opens an operation detail, card detail or account screen and then records an
 * analytics event.
 */
package app.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.e_i.bad.views.BadTextView
import kotlin.math.min

class AccountWidgetFragment : ItemFragment() {

    private val itemHolderLazy by lazy {
        // A missing argument gives null; a value of another type makes the cast throw.
        arguments?.getSerializable("EXTRA_ITEM_HOLDER") as AccountDetails2?
    }
    private val hasCardHolderLazy by lazy {
        itemHolder?.cardHolder != null
    }
    private val titleLazy by lazy {
        if (hasCardHolder) {
            // A missing month inserts an empty string as the "month" placeholder of card_title.
            itemHolder?.cardHolder?.month?.format("MMMM").orEmpty().let {
                Localizer.from(R.string.card_title)
                    .put("month", it)
                    .format()
            }
        } else {
            itemHolder?.account?.name?.let { TextFormatter.toTitleCase(it) }?.orEmpty().orEmpty()
        }
    }
    private val subtitleLazy by lazy {
        if (hasCardHolder) {
            itemHolder?.cardHolder?.card?.number?.let { TextFormatter.formatCardNumber(it) } ?: ""
        } else {
            itemHolder?.account?.let { BundleHelper.displayNumber(it) }.orEmpty()
        }
    }
    private val amountLazy by lazy {
        if (hasCardHolder) {
            itemHolder?.cardHolder?.amount
        } else {
            itemHolder?.account?.retrieveAmount(false)
        }
    }

    protected val itemHolder
        get() = itemHolderLazy

    protected val hasCardHolder
        get() = hasCardHolderLazy

    protected val title
        get() = titleLazy

    protected val subtitle
        get() = subtitleLazy

    protected val amount
        get() = amountLazy

    override val layoutId: Int get() = R.layout.re_element_widget_account_content

    override fun createView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val itemView = super.createView(inflater, container, savedInstanceState)
        itemView.findViewById<BadTextView>(R.id.title)?.setText(title)
        itemView.findViewById<BadTextView>(R.id.subtitle)?.setText(subtitle.toString())
        itemView.findViewById<BadTextView>(R.id.value)?.setAmount(amount, Money.SignDisplay.ONLY_NEGATIVE)
        populateOperations(itemHolder?.operations)
        // The content stays unclickable unless the account is navigable.
        if (itemHolder?.account?.let { BundleHelper.isNavigable(it) } == true) {
            itemView.findViewById<View>(R.id.content)?.setOnClickListener { onContentClick(it) }
        }
        return itemView
    }

    private fun onContentClick(it: View) {
        openDetail()
    }

    private fun populateOperations(operations: List<Operation>?) {
        if (operations.isNullOrEmpty()) {
            addElement(TextItem(getString(R.string.activity_empty)))
        } else {
            // Five operations show indexes 0 to 2; isFirst is true for 0 and 1 and false for 2.
            // Per-item clicks exist only while the operation-detail flag is on.
            operations.subList(0, min(3, operations.size)).forEachIndexed { index, operation ->
                addElement(
                    OperationWidget(
                        operation = operation,
                        isFirst = index < 2,
                        onItemClickListener = if (FeatureFlags.isOperationDetailEnabled()) View.OnClickListener { openDetail(operation) } else null
                    )
                )
            }
        }
    }

    private fun openDetail(operation: Operation? = null) {
        // Without a holder nothing opens and no event is tracked.
        val item = itemHolder ?: return
        // Operations without a detail intent (not clickable, or a plain operation), and content clicks, fall back to the card or account detail.
        val detailIntent = operation?.takeIf { it.isClickable() }?.detailIntent(context, item.account.webid.orEmpty())
        if (detailIntent != null) {
            activity?.startActivity(detailIntent)
        } else {
            if (hasCardHolder) {
                // With a card holder but no card, nothing opens, yet the event below is still
                // tracked.
                item.cardHolder?.run {
                    card?.let { mainCard ->
                        startActivity(CardDetailActivity.createIntent(context, item.account, currentOrPreviousMonth, mainCard))
                    }
                }
            } else {
                AccountTabsActivity.openAccount(context, item.account, null)
            }
        }

        // Runs after every call that passes the holder check, whether or not a screen opened.
        AnalyticsTracker.trackEvent(getDecodedString(R.string.GoogleAnalyticsCategory_AccountDetails),getDecodedString(R.string.GoogleAnalyticsEvent_SelectedOperation),getDecodedString(R.string.GoogleAnalyticsAction_AccountDetails))
    }

}
