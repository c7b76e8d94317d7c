/*
 * Lists an account's operations with a balance summary and two floating actions. createRequest
 * asks AccountsProvider for a transaction stream filtered by product codes from the bottom
 * navigation menu. onResponse takes the account from the first half of the ModelPair response and
 * stores it, and getItemsFrom reads the operations from the second half. The action buttons use
 * that stored account, so taps do nothing until a response has set it.
 */
package app.ui

import android.os.Bundle
import android.view.View
import com.cm_prod.bad.R
import java.io.Serializable
import java.util.ArrayList

@ViewOptionsMenu(R.string.account_actions_fragment_view_options_menu)
open class AccountActionsFragment : TransactionsFragment() {
    override fun createRequest(force: Boolean): CachedRequest {
        return AccountsProvider().transactionStream(getYoungProductCodes(), getNextPageToken(), force)
    }

    override fun getItemsFrom(objects: Any?): ArrayList<out Operation> {
        // A response that is not a ModelPair, or that has no second part, gives an empty list
        // instead of failing.
        return (objects as? ModelPair)?.second?.operations ?: ArrayList()
    }

    override fun createSummary(): ActionItem5? {
        // There is no summary while account is unset or while retrieveAmount(false) gives null.
        return account?.retrieveAmount(false)?.let {
            ActionItem5(it)
        }
    }

    override fun onResponse(result: SuccessResult) {
        // A response of any other type sets account to null, and action taps are then ignored.
        account = (result.response as? ModelPair)?.first
        // Both steps run before super.onResponse, so the intent extra and the options menu already
        // reflect the new account when the list is handled.
        activity?.intent?.putExtra("EXTRA_ACCOUNT", account as Serializable?)
        activity?.invalidateOptionsMenu()

        super.onResponse(result)
    }

    fun isPagingEnabled(): Boolean {
        return false
    }

    override fun createHeader(entry: Map.Entry<Any, List<Operation>>): PagingItem? {
        return null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        this.showFabItems(
            arrayListOf(
                ActionItem3(R.id.action_economize, getString(R.string.account_actions_fragment_action_item_icon_2), null),
                ActionItem3(R.id.action_request_payment, getString(R.string.account_actions_fragment_action_item_icon), null)
            ),
            object : FloatingActionBar.ActionListener {
                // Only two actions are given, so none is moved behind a "more" action.
                override fun onMoreActionsClick(view: View?, hiddenActions: List<ActionItem3>) {}

                override fun onActionClick(view: View?, action: Int) {
                    account?.let {
                        when (action) {
                            // launchEconomize does not use the account, but it still needs one to
                            // be loaded, because the whole when sits inside account?.let.
                            R.id.action_economize -> launchEconomize()
                            R.id.action_request_payment -> launchRequestPayment(it)
                        }
                    }
                }
            }
        )
    }

    /**
     * Logs the tap with its own label id, then opens LoadingActivity with a POST to tirelire.html
     * that carries one _pid parameter taken from a string resource.
     */
    private fun launchEconomize() {
        AnalyticsTracker.trackInteractionIds(
            R.string.account_actions_fragment_track_interaction_ids_main,
            R.string.account_actions_fragment_track_interaction_ids_action,
            R.string.account_actions_fragment_track_interaction_ids_label,
            R.string.account_actions_fragment_track_interaction_ids_page,
            R.string.account_actions_fragment_track_interaction_ids_subspace,
            R.string.message_resources_body
        )
        startActivity(
            LoadingActivity.createIntent(
                context,
                "tirelire.html",
                hashMapOf<String, Any>("_pid" to getString(R.string.account_actions_fragment_create_intent_theme)),
                method = WebService.HttpMethod.POST
            )
        )
    }

    /**
     * Logs the tap the same way as launchEconomize except for the label_2 id, then opens
     * AccountActivity for the given account.
     */
    private fun launchRequestPayment(account: Account) {
        AnalyticsTracker.trackInteractionIds(
            R.string.account_actions_fragment_track_interaction_ids_main,
            R.string.account_actions_fragment_track_interaction_ids_action,
            R.string.account_actions_fragment_track_interaction_ids_label_2,
            R.string.account_actions_fragment_track_interaction_ids_page,
            R.string.account_actions_fragment_track_interaction_ids_subspace,
            R.string.message_resources_body
        )
        context.startActivity(AccountActivity.createIntent(context, account))
    }

    private fun getYoungProductCodes(): ArrayList<String> {
        // A missing menu item, link or key, or a value that is not an ArrayList, gives an empty
        // list, so the request is still sent.
        return (BadBottomNavigation.helper.getMenuItem("YOUNG_PRODUCT_CODE")
            ?.link
            ?.parameters
            ?.get("youngProductCodes") as? ArrayList<String>) ?: ArrayList()
    }
}
