/*
 * Decides where the RIB/IBAN and documents entry leads and hosts the tabbed screen. resolveTarget
 * returns the target intent and title. The constructor lambda passes the title to TabbedActivity,
 * using the EncodedStringLoader instance as the context. onCreate adjusts the starting tab.
 */
package app.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.cm_prod.bad.R
import com.ei.controls.activities.ReTabsFragmentActivity

class RibTabsActivity : TabbedActivity({ _ ->
    Companion.resolveTarget(EncodedStringLoader.getInstance()).second
}, R.layout.re_activity_layout_tabs_with_bottom_bar) {


    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)

        // With the documents-first flag, the pager moves to index 1 after the base setup.
        if (FeatureFlags.isDocumentsTabFirst()) {
            pager?.setCurrentItem(1)

        }
    }

    companion object {

        fun resolveTarget(context: Context): Pair<Intent, CharSequence>{
            // Checked in order: demo sessions go to accounts; VIEW_RIB plus DVI with tabs enabled
            // gives the two-tab screen; DVI alone opens the documents picker; anything else goes
            // to accounts.
            return if (SessionManager2.isDemo()){
                Pair(Intent(context, AccountsActivity::class.java), "RIB/IBAN")
            } else if (FeatureFlags.isFeatureEnabled(Permission.VIEW_RIB) && FeatureFlags.isFeatureEnabled(Permission.DVI) && !FeatureFlags.isTabsDisabled()) {
                // The flag only changes the order of the two tabs; the title is the same either
                // way.
                if (FeatureFlags.isDocumentsTabFirst()) {
                    Pair(ReTabsFragmentActivity.createIntent(context, RibTabsActivity::class.java, arrayListOf(ReTabsFragmentActivity.ReTab(DocumentsFragment::class.java, "Documents"), ReTabsFragmentActivity.ReTab(AccountsFragment::class.java, "RIB/IBAN"))), "RIB/IBAN & Documents")
                }
                else
                    Pair(ReTabsFragmentActivity.createIntent(context, RibTabsActivity::class.java, arrayListOf(ReTabsFragmentActivity.ReTab(AccountsFragment::class.java, "RIB/IBAN"), ReTabsFragmentActivity.ReTab(DocumentsFragment::class.java, "Documents"))), "RIB/IBAN & Documents")
            } else if (FeatureFlags.isFeatureEnabled(Permission.DVI)) {
                Pair(Intent(context, DocsFolderPickerNav::class.java), "Documents")
            } else {
                Pair(Intent(context, AccountsActivity::class.java), "RIB/IBAN")
            }
        }

        /**
         * Returns only the intent part of resolveTarget, dropping the title.
         */
        fun createIntent(context: Context): Intent {
            return resolveTarget(context).first
        }
    }
}
