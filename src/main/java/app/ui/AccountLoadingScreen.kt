/*
 * Hosts AccountLoadingFragment under a title taken from a string resource; Launcher.createIntent
 * stores the account id under EXTRA_ACCOUNT, the key the fragment requires.
 */
package app.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.cm_prod.bad.R

class AccountLoadingScreen : FragmentHostActivity(
    AccountLoadingFragment::class.java,
    { it.getString(R.string.account_loading_screen) }
) {
    companion object Launcher {
        fun createIntent(context: Context, accountId: String): Intent {
            val args = Bundle()
            args.putSerializable("EXTRA_ACCOUNT", accountId)
            return SingleFragmentActivity.createIntent(context, AccountLoadingScreen::class.java, fragmentExtras = args)
        }
    }
}
