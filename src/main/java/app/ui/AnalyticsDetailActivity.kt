/*
 * Hosts AnalyticsDetailFragment with the analytics card menu. createIntent stores the event under
 * the key that the fragment reads back.
 */
package app.ui

import android.content.Context
import android.content.Intent
import android.view.Menu

class AnalyticsDetailActivity :
    SingleFragmentActivity4(AnalyticsDetailFragment::class.java, { getDecodedString(R.string.analytics_detail_activity_single_fragment_activity4) }) {

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.analytics_card_menu, menu)
        return true
    }

    companion object {

        fun createIntent(context: Context, card: AnalyticsTracker3.AnalyticsEvent?) =
            Intent(context, AnalyticsDetailActivity::class.java).apply {
                // The fragment reads this key with getSerializableExtra, so both key strings must
                // stay identical.
                putExtra("EXTRA_ANALYTICS_CARD", card)
            }
    }
}
