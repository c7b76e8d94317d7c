/*
 * Builds the intent for a two-tab account screen whose title comes from the account name. One tab
 * shows operations, the other shows characteristics, using ProductOverviewFragment or
 * AccountCharacteristicsFragment depending on a flag. A second flag decides which tab comes first.
 * The account is stored as Serializable under "EXTRA_ACCOUNT", the key ProductOverviewFragment
 * reads back.
 */
package app.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.ei.controls.activities.ReTabsFragmentActivity
import com.ei.controls.activities.ReTabsFragmentActivity.ReTab
import java.io.Serializable

class AccountTabsFragment :
        TabbedActivity(
                {
                    MenuHelper.getAccountName(it)
                }
        ) {
        companion object {
            fun createIntent(
                    context: Context,
                    account: Account
            ): Intent {
                val operations = ReTab(CardOperationsPresenter::class.java, "Opérations")
                val characteristics =
                        if (FeatureFlags.isProductOverviewEnabled())
                            ReTab(ProductOverviewFragment::class.java, "Caractéristiques")
                        else
                            ReTab(AccountCharacteristicsFragment::class.java, "Caractéristiques")

                // With showCharacteristicsFirst on, the pair is swapped, so characteristics
                // becomes the first tab.
                val (first, second) =
                        if (FeatureFlags.showCharacteristicsFirst())
                            characteristics to operations
                        else
                            operations to characteristics

                return ReTabsFragmentActivity.createIntent(
                        context,
                        AccountTabsFragment::class.java,
                        arrayListOf(first, second),
                        BundleHelper.putSerializable(
                                Bundle(),
                                "EXTRA_ACCOUNT",
                                account as Serializable
                        )
                )
            }
        }
}
