/*
 * Screen for one PFM account held in the inherited data. Validate sends a BankConnectionInfo to
 * refreshAccount and sends an Account to updatePfmStatus; cancel, and validate with any other
 * data, finish the activity. Requests run through StreamCache, and their callbacks navigate:
 * ResponseCallback either refreshes or opens the account list, and SelectCallback marks the
 * account selected and opens its detail.
 */
package app.ui

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.cm_prod.bad.R

@FragmentLayout(layoutId = R.string.account_manage_fragment_layout)
class AccountManageFragment : OnboardingFragment() {

    /**
     * Handles the reply to deleteAccount: a BankConnectionInfo response chains a second request
     * through refreshAccount, and anything else opens the account list.
     */
    class ResponseCallback(private val fragment: AccountManageFragment,
                           listener: CallbackDialogSpec,
                           loadingListener: LoadingFragmentSpec) : BaseRouter(listener, loadingListener) {
        override fun handleCommand(key: StreamKey, result: SuccessResult) {
            val account = result.response
            if (account is BankConnectionInfo) {
                fragment.refreshAccount(account)
            } else {
                fragment.openAccounts()
            }
        }
    }

    override fun createView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = super.createView(inflater, container, savedInstanceState)
        if (data is BankConnectionInfo) {
            titleView?.setText(R.string.AccountManageTitle_updateNeeded)
        }
        return view
    }

    /**
     * Flips isSelected on the local object before navigating, so the detail screen gets the
     * account already marked selected.
     */
    class SelectCallback(private val account: BankConnectionInfo,
                         private val fragment: AccountManageFragment) : BaseRouter() {
        override fun handleCommand(key: StreamKey, result: SuccessResult) {
            account.isSelected = true
            fragment.openAccountDetail(account)
        }
    }

    /**
     * Cancel and the secondary button share one lambda, so both send the same analytics event
     * before finishing the activity.
     */
    override val cancelAction: (() -> Unit)?
        get() = secondaryAction

    override val secondaryAction: (() -> Unit) = {
        AnalyticsTracker.trackInteractionIds(R.string.AnalyticsPfmManage_KBSCancel, R.string.AnalyticsPfmManage_KBSCancel_format,
                R.string.account_manage_fragment_track_interaction_ids_label, R.string.account_manage_fragment_layout,
                R.string.AnalyticsPfmManage_view, R.string.AnalyticsPfmManage_view_format)
        activity?.finish()
    }

    override val validateAction: (() -> Unit)?
        get() = primaryAction

    /**
     * BankConnectionInfo is tested first, so a value matching both types is refreshed rather than
     * deleted; null data finishes the activity.
     */
    private val primaryAction: (() -> Unit) = {
        AnalyticsTracker.trackInteractionIds(R.string.AnalyticsPfmManage_KBSGo, R.string.AnalyticsPfmManage_KBSGo_format,
                R.string.account_manage_fragment_track_interaction_ids_label_2, R.string.account_manage_fragment_layout,
                R.string.AnalyticsPfmManage_view, R.string.AnalyticsPfmManage_view_format)
        when (data) {
            is BankConnectionInfo -> refreshAccount(data!! as BankConnectionInfo)
            is Account -> deleteAccount()
            else -> activity?.finish()
        }
    }

    private fun deleteAccount() {
        val account = data as Account
        // A null webid is sent as an empty string.
        StreamCache.requestStream(PfmRepository().updatePfmStatus(account.webid
                ?: ""), ResponseCallback(this@AccountManageFragment, CallbackDialogSpec(this@AccountManageFragment), LoadingFragmentSpec(this@AccountManageFragment)))
    }

    private fun openAccounts() {
        activity?.startActivity(ScreenRouter().getFeatureIntent(LinkScheme.ACCOUNT))
    }

    private fun refreshAccount(account: BankConnectionInfo) {
        // No request is made while detached, so no callback navigates without an activity.
        if (activity != null) {
            StreamCache.requestStream(PfmRepository().updateAccountSelection(account.webid
                    ?: "", true), SelectCallback(account, this@AccountManageFragment))
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The cast requires data to be an Account here. The same two requests that refreshAccount
        // and deleteAccount build are rebuilt and handed to ScreenTracker along with this
        // fragment.
        val account = data as Account
        ScreenTracker.onFragmentClosed(this@AccountManageFragment, PfmRepository().updateAccountSelection(account.webid
                ?: "", true))
        ScreenTracker.onFragmentClosed(this@AccountManageFragment, PfmRepository().updatePfmStatus(account.webid
                ?: ""))
    }


    private fun openAccountDetail(account: BankConnectionInfo) {
        val intent = BaseAccountActivity.createIntent(context, account as Account)
        // CLEAR_TOP brings an existing account activity in the task forward and closes the
        // activities above it.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        context.startActivity(intent)
    }
}
