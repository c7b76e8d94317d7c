/*
 * Builds the intents that start the PIN modification flow hosted by PinCodeFormFragment2. The
 * action and an optional unique id go into extras, which the fragment reads back under the same
 * keys. For a forgotten PIN, when the authenticated user has reinforced login, the intent targets
 * PinHostActivity instead.
 */
package app.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle

class PinCodeModificationActivity : PinActivity(SecurityProcess.PIN_CODE_MODIFICATION,
        PinCodeFormFragment2::class.java) {

    companion object Launcher{

        fun createChangeIntent(context: Context) = buildIntent(context, action = PinAction.CHANGE_PIN_CODE)
        fun createForgottenIntent(context: Context, uniqueId: String?) = buildIntent(context, action = PinAction.UPDATE_FORGOTTEN_PIN_CODE, uniqueId = uniqueId)

        /**
         * The change intent passes no unique id, so EXTRA_UNIQUE_ID is stored as null.
         */
        private fun buildIntent(context: Context,uniqueId: String? = null,action: PinAction) = Intent(context,
                if (CredentialRepository().getAuthenticatedUser()?.hasReinforcedLogin() == true &&
                        action == PinAction.UPDATE_FORGOTTEN_PIN_CODE) { PinHostActivity::class.java } else { PinCodeModificationActivity::class.java }
                )
                .putExtras(putString(putSerializable(Bundle(),"EXTRA_PIN_CODE_ACTION",action),
                        "EXTRA_UNIQUE_ID", uniqueId))

    }

}
