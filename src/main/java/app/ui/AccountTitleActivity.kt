/*
 * Hosts StatementFragment and titles the screen with the account name in title case.
 * StatementFragment reads the account and month extras set by createIntent from this activity's
 * intent.
 */
package app.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle

class AccountTitleActivity : SingleFragmentActivity4(StatementFragment::class.java) {
    val account: Account? by lazy {
        intent?.getSerializableExtra("EXTRA_ACCOUNT") as Account?
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When the account or its name is null, the title is set to null.
        title = account?.name?.let { TextFormatter.toTitleCase(it) }
    }

    companion object {
        fun createIntent(context: Context, account: Account, month: String): Intent =
            Intent(context, AccountTitleActivity::class.java)
                .putExtra("EXTRA_ACCOUNT", account)
                .putExtra("EXTRA_MONTH", month)
    }
}
