package app.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.ei.controls.activities.ReTabsFragmentActivity

/**
 * A [TabbedActivity] whose title is given by [TabTitleProvider].
 */
class TabsFragment2 : TabbedActivity(TabTitleProvider) {
    companion object {
        /**
         * Builds an intent allowing to start this activity
         * @param context the context which will start the activity
         * @param account the account to be used to build this activity
         */
        fun createIntent(context: Context, account: Account): Intent {
            // Array order is the tab order shown; the labels are fixed strings, not resources.
            val tabs = arrayOf(
                ReTabsFragmentActivity.ReTab(
                    fragmentClass = LoanDetailFragment::class.java,
                    title = "Caractéristiques"
                ),
                ReTabsFragmentActivity.ReTab(
                    fragmentClass = LoanAccountInfo::class.java,
                    title = "Opérations"
                )
            )
            // The account travels as a Serializable extra under "EXTRA_ACCOUNT", so Account must
            // be Serializable.
            return ReTabsFragmentActivity.createIntent(
                context,
                TabsFragment2::class.java,
                arrayListOf(*tabs),
                Bundle().withSerializable("EXTRA_ACCOUNT", account)
            )
        }
    }
}
