/*
 * Hosts AccountTransferFormFragment under the title from TitleSupplier. createIntent stores webId
 * as "WEB_ID_EXTRA", the key the fragment reads from its arguments.
 */
package app.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle

class AccountTransferLauncher : SingleFragmentActivity4(AccountTransferFormFragment::class.java, TitleSupplier) {

    companion object {

        fun createIntent(context: Context, webId: String): Intent {
            val extras = withString(Bundle(), "WEB_ID_EXTRA", webId)
            return SingleFragmentActivity.createIntent(context, AccountTransferLauncher::class.java, null, extras)
        }
    }
}
