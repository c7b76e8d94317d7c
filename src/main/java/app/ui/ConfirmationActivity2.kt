package app.ui

import android.content.Context
import android.content.Intent

/**
 * Confirmation screen shown once the security form is completed
 */
internal class ConfirmationActivity2: SingleFragmentActivity5() {
    /**
     * Launch through this factory so the screen gets its title, description and button text.
     */
    companion object IntentFactory {
        /**
         * userName is passed through as the description as is, so it may be null.
         */
        fun createIntent(context: Context, userName: String?) = Intent(context, ConfirmationActivity2::class.java)
            .putExtras(SingleFragmentActivity5.createArgs(activityTitle = "",
                title =  StringResources.getString(R.string.re_symbol_verify_security_form_title),
                subtitle = userName, validateText = StringResources.getString(R.string.backup_configuration_completed_toast_message)))
    }

    /**
     * Override to destroy the connection state
     */
    override fun finish() {
        // if this activity is launched from the login, then destroy the connection
        if (FeatureFlags.isInReinforcedLoginProcess()) SessionManager.disconnect(fromUser = true)
        else super.finish()
    }

}
