/*
 * Hosts TransferFormFragment in a single-fragment activity coloured by the three ActivityConfig
 * string resources, with its title read from a string resource.
 */
package app.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.cm_prod.bad.R

@ActivityConfig(
    firstRes = R.string.re_color_secondary,
    secondRes = R.string.re_color_on_secondary,
    thirdRes = R.string.re_color_secondary_variant
)
class AccountActivity : SingleFragmentActivity4(
    TransferFormFragment::class.java,
    titleProvider = { it.getString(R.string.re_transfer_account_hub_title) }
) {

    companion object Launcher {
        /**
         * The Account is stored as a serializable under "EXTRA_ACCOUNT" in the fragment extras
         * bundle, so it must implement Serializable.
         */
        fun createIntent(context: Context, account : Account): Intent =
            SingleFragmentActivity.createIntent(context, AccountActivity::class.java, fragmentExtras = Bundle().withSerializable("EXTRA_ACCOUNT", account))
    }

}
