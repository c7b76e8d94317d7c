/*
 * Opens a loan's details in one of two places, chosen by the legacy navigation flag. One is this
 * activity, which hosts LoanDetailFragment under the account name from MenuHelper. The other is
 * TabsFragment2.
 */
package app.ui

import android.content.Context
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import java.io.Serializable

class LoanDetailActivity : SingleFragmentActivity4(
    fragmentClass = LoanDetailFragment::class.java,
    titleProvider = { activity -> MenuHelper.getAccountName(activity as AppCompatActivity) }
) {
    companion object Launcher {
        fun createIntent(context: Context, account: Account): Intent {
            // The legacy flag selects this screen. Otherwise the loan opens in
            // TabsFragment2, with the same arguments.
            return if (FeatureFlags.isLegacyNavigationEnabled) {
                buildIntent(context, account)
            } else {
                TabsFragment2.createIntent(context, account)
            }
        }

        private fun buildIntent(context: Context, account: Account): Intent {
            return Intent(context, LoanDetailActivity::class.java).apply {
                // LoanDetailFragment reads the account back from this EXTRA_ACCOUNT extra, so the
                // two keys must match.
                putExtra("EXTRA_ACCOUNT", account as Serializable)
            }
        }
    }
}
