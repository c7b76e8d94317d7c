/*
 * Hosts AccountDetailFragment in a single-fragment activity and reads the Account from the
 * "EXTRA_ACCOUNT" intent extra. It hands that account to MenuHelper for menu creation,
 * preparation, item clicks and activity results. createIntent packs the account under the same
 * key.
 */
package app.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem

class AccountDetailActivity : SingleFragmentActivity4(
    AccountDetailFragment::class.java,
    {
        /**
         * The superclass calls this lambda, and its result comes from MenuHelper.getAccountName
         * applied to the argument the superclass supplies.
         */
        MenuHelper.getAccountName(it)
    }
) {
    val account: Account by lazy {
        // Throws if the intent or extra is missing, or if the extra is not an Account. Lazy, so
        // the first read happens in a menu or result callback.
        intent?.getSerializableExtra("EXTRA_ACCOUNT")!! as Account
    }

    companion object {
        fun createIntent(
            context: Context,
            account: Account
        ): Intent {
            // The bundle key must match the one read here and in both account fragments.
            return createIntent(
                context,
                AccountDetailActivity::class.java,
                BundleHelper.withSerializable(
                    Bundle(),
                    "EXTRA_ACCOUNT",
                    account
                )
            )
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        MenuHelper.createMenu(this, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        if (menu != null) {
            // The menu is set up only for a non-null menu, which also avoids forcing the lazy
            // account read when there is nothing to prepare.
            MenuHelper.setupMenu(menu, account, this)
        }
        return super.onPrepareOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        MenuHelper.handleMenuItemClick(this, item, account)
        return super.onOptionsItemSelected(item)
    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        // The superclass sees the result first, then MenuHelper handles it with the account.
        MenuHelper.onActivityResult(this, requestCode, resultCode, data, account)
    }
}
