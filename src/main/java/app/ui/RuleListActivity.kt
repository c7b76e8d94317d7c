/*
 * Hosts RuleListFragment under the rules title; createIntent sets CLEAR_TOP, so activities above
 * an existing instance in the task are closed.
 */
package app.ui

import android.content.Context
import android.content.Intent
import com.cm_prod.bad.R

class RuleListActivity : SingleFragmentActivity4(RuleListFragment::class.java, { it.getString(R.string.rules) }) {

    companion object IntentFactory {
        fun createIntent(context: Context): Intent = Intent(context, RuleListActivity::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        }
    }
}
