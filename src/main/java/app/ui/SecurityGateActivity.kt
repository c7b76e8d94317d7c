package app.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle

/**
 * Activity hosting the security detail confirmation screen
 */
class SecurityGateActivity : SingleFragmentActivity5() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only an explicit false redirects. A null environment leaves this screen shown.
        if (SessionManager2.environment?.isBadContractSigned == false) {
            startActivity(HomeActivity.createIntent(this))
        }
    }

    override fun onBackPressed() {
        // During reinforced login, back never simply pops. The user must confirm in a dialog
        // first.
        if (FeatureFlags.isInReinforcedLoginProcess()) {
            val dialogBuilder = DialogFactory2.showAlert {
                // Same branching as SecurityDetailFragment.onContinue: unsigned contract goes to
                // the contract screen, otherwise disconnect to login.
                if (SessionManager2.environment?.isBadContractSigned == false) {
                    startActivity(ScreenActivity.newIntent(this, ContractInfoType.NOT_SIGNED_BAD_CONTRACT))
                } else {
                    SessionManager.disconnect(fromUser = true)
                }
            }
            BundleHelper.showDialog(this, dialogBuilder)
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Creates security gate activity intents
     */
    companion object ContractGateIntents {
        /**
         * Creates an intent to navigate to the security gate screen
         *
         * @param context The context to create the intent with
         * @param title The title to display on the gate screen
         * @param buttonText The text of the main button on the gate screen
         * @return The intent with appropriate extras
         */
        fun createIntent(
            context: Context,
            title: String,
            buttonText: String
        ): Intent = Intent(context, SecurityGateActivity::class.java).putExtras(
            SingleFragmentActivity5.createArgs(
                activityTitle = "",
                title = title,
                validateText = buttonText,
                fragmentClass = SecurityDetailFragment::class.java
            )
        )
    }
}
