/*
 * Builds the intent for a two-tab screen. Both tabs show FilteredOperationsFragment and differ
 * only by the boolean filter key set in each tab's arguments.
 */
package app.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.ei.controls.activities.ReTabsFragmentActivity

class CategorizeOperationsActivity: TabbedActivity() {

    companion object {

        fun createIntent(context: Context): Intent {
            val args1 = putSerializable(Bundle(), "EXTRA_HAS_FILTER_TO_CATEGORIZE_OPERATIONS", true)
            // The non-breaking space keeps each tab label on one line.
            val tab1 = ReTabsFragmentActivity.ReTab(FilteredOperationsFragment::class.java, "À\u00a0catégoriser", args1)

            val args2 = putSerializable(Bundle(), "EXTRA_HAS_FILTER_UNCHECKED_OPERATIONS", true)
            val tab2 = ReTabsFragmentActivity.ReTab(FilteredOperationsFragment::class.java, "À\u00a0pointer", args2)


            // Tabs appear in list order, so the categorize tab comes before the unchecked one.
            return ReTabsFragmentActivity.createIntent(context,
                CategorizeOperationsActivity::class.java,
                arrayListOf(tab1, tab2))
        }

    }
}
