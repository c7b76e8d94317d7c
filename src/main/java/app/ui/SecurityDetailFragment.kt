/*
 * Shows the ending text from its arguments as a single SecurityEndingItem and decides where back
 * navigation leads.
 */
package app.ui

import android.os.Bundle
import android.view.View
import com.cm_prod.bad.R

/**
 * Security detail confirmation that shows the ending text it was opened with
 */
class SecurityDetailFragment : BaseFragment2() {

    override val layoutId: Int
        get() = R.layout.re_security_detail_confirmation

    private val endingTextLazy by lazy { arguments?.getString("EXTRA_ENDING_TEXT") }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without an EXTRA_ENDING_TEXT argument the screen gets no element.
        endingTextLazy?.let {
            addElement(SecurityEndingItem(context, it))
        }
    }

    /**
     * In reinforced login, an explicitly unsigned contract opens the not-signed contract screen,
     * else the session is disconnected; outside it, the activity finishes only when
     * BadBottomNavigation.lastIntent is set.
     */
    override fun goBack() {
        if (FeatureFlags.isInReinforcedLoginProcess()) {
            if (SessionManager2.environment?.isBadContractSigned == false) {
                startActivity(ScreenActivity.newIntent(context, ContractInfoType.NOT_SIGNED_BAD_CONTRACT))
            } else {
                SessionManager.disconnect(fromUser = true)
            }
        } else {
            if (BadBottomNavigation.lastIntent != null) {
                activity?.finish()
            } else {
                SessionManager.disconnect(fromUser = true)
            }
        }
    }
}
