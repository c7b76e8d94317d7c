/*
 * Shows an account dialog over an otherwise empty screen, using the account passed in by
 * createIntent. MenuHelper launches it for a result with request code 777.
 */
package app.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

class AccountActivity2 : AppCompatActivity() {
    val account: Account? by lazy {
        intent?.getSerializableExtra("EXTRA_ACCOUNT") as Account?
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        BundleHelper.showDialog(this, AccountDialog.Factory.newInstance(account))
    }

    companion object {
        fun createIntent(context: Context, account: Account?) =
            Intent(context, AccountActivity2::class.java).apply {
                // The extra is only added for a non-null account, so the lazy account reads null
                // otherwise. NO_HISTORY keeps the screen out of the back stack once it is left.
                account?.let { putExtra("EXTRA_ACCOUNT", it) }
                addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
            }
    }
}
