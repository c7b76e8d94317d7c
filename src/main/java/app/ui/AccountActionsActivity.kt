package app.ui

import android.content.Context
import android.content.Intent

class AccountActionsActivity : BaseAccountActivity(
    fragmentClass = AccountActionsFragment::class.java,
    titleProvider = { StringResources.getDecodedString(2131886650) }
) {

    companion object Launcher {
        /**
         * No account is passed here. The fragment takes it from the transaction response.
         */
        fun createIntent(context: Context): Intent {
            return Intent(context, AccountActionsActivity::class.java)
        }
    }
}
