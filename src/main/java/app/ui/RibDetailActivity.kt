/*
 * Hosts RibDetailFragment in a single-fragment activity titled with the instrument details string.
 * createIntent passes the web id, account name and owner through the fragment's own
 * buildArguments.
 */
package app.ui

import android.content.Context
import android.content.Intent

class RibDetailActivity : SingleFragmentActivity4(RibDetailFragment::class.java, {
    it.getString(R.string.instrument_details)
}) {
    companion object {
        fun createIntent(context: Context, webId: String, accountName: String, accountOwner: String): Intent {
            return SingleFragmentActivity4.createIntent(
                context, RibDetailActivity::class.java,
                arguments = RibDetailFragment.buildArguments(webId, accountName, accountOwner)
            )
        }
    }
}
