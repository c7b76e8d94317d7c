/*
 * Opens a screen that hosts AccountActionsFragment, with a title read through
 * StringResources.getDecodedString, and createIntent builds the launch intent.
 */
package app.ui

import android.content.Context
import android.content.Intent
import com.cm_prod.bad.R

class AccountActionsActivity : BaseAccountActivity(
    fragmentClass = AccountActionsFragment::class.java,
    titleProvider = { StringResources.getDecodedString(R.string.account_actions_activity) }
) {

    companion object Launcher {
        fun createIntent(context: Context): Intent {
            return Intent(context, AccountActionsActivity::class.java)
        }
    }
}
