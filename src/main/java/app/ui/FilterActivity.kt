/*
 * Hosts FilteredOperationsFragment under the filter title. Each factory sets one boolean fragment
 * extra: createIntent marks the unchecked-operations filter and createCategorizeIntent the
 * to-categorize filter. The fragment reads these keys back, so they must match its lookups
 * exactly.
 */
package app.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.cm_prod.bad.R

class FilterActivity : SingleFragmentActivity4(
    fragmentClass = FilteredOperationsFragment::class.java,
    titleProvider = { it.getString(R.string.PB_FILTRERSORTIR_FILTRERDISPLAY_BUTTON_TITLE) }
) {
    companion object {
        fun createIntent(context: Context): Intent {
            val bundle = Bundle().withExtra(
                "EXTRA_HAS_FILTER_UNCHECKED_OPERATIONS", true
            )

            return SingleFragmentActivity.createIntent(
                context = context,
                clazz = FilterActivity::class.java,
                fragmentExtras = bundle
            )
        }

        fun createCategorizeIntent(context: Context): Intent {
            val bundle = Bundle().withExtra(
                "EXTRA_HAS_FILTER_TO_CATEGORIZE_OPERATIONS", true
            )

            return SingleFragmentActivity.createIntent(
                context = context,
                clazz = FilterActivity::class.java,
                fragmentExtras = bundle
            )
        }
    }
}
