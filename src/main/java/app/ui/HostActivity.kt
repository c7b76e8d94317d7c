/*
 * Hosts AccountOverviewFragment titled from account_overview_title, applying
 * BundleHelper.adjustActivity after standard creation only when the young-contract flag is set.
 */
package app.ui

import android.os.Bundle

class HostActivity : SingleFragmentActivity4(
    AccountOverviewFragment::class.java,
    { it.getString(R.string.account_overview_title) }
) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (FeatureFlags.isYoungContract()) {
            BundleHelper.adjustActivity(this)
        }
    }
}
