/*
 * Picks the screen an account opens on and, when that screen is this activity, hosts a
 * transactions fragment whose options menu is handled entirely by MenuHelper. Menu creation is
 * unconditional. Menu preparation, clicks and activity results all pass the account from the
 * launching intent and are skipped when it is absent. Activity results feed quick actions back
 * into MenuHelper.
 */
package app.ui

import app.ui.WebService.HttpMethod
import android.content.Context
import android.content.Intent
import android.view.Menu
import android.view.MenuItem

/**
 * Defaults to TransactionsFragment with no title provider; subclasses can swap either.
 */
open class BaseAccountActivity constructor(
    fragmentClass: Class<out TransactionsFragment> = TransactionsFragment::class.java,
    titleProvider: ((SingleFragmentActivity) -> CharSequence)? = null
) : SingleFragmentActivity4(fragmentClass, titleProvider) {

    companion object {
        fun createIntent(context: Context, account: Account): Intent {
            // Branch order settles overlaps. An appCode 13 account goes to the details screen only
            // through AccountRules.isDetailsAccount, because the other special conditions need
            // appCode 9, 1 or 10, or exclude 13. It then goes to LoadingActivity on a SPID build,
            // and otherwise to AccountDetailActivity. Every other account that is not special gets
            // the default intent.
            return when {
                isSpecialAccount(account) -> AccountDetailsActivity.createIntent(context, account)
                // Passing true means this branch also needs a SPID build; a missing webid is sent
                // as an empty string.
                requiresVerification(account, true) -> LoadingActivity.createIntent(
                    context,
                    "CAREP_SPID.aspx",
                    hashMapOf("webid" to (account.webid ?: "")),
                    account.name,
                    HttpMethod.GET
                )
                // Without checkEnabled the flag is ignored, so this catches appCode 13 accounts on
                // builds that are not SPID builds.
                requiresVerification(account) -> AccountDetailActivity.createIntent(context, account)
                else -> createDefaultIntent(context, account)
            }
        }

        private fun createDefaultIntent(context: Context, account: Account): Intent {
            return Intent(context, BaseAccountActivity::class.java)
                .putExtra("EXTRA_ACCOUNT", account)
        }

        /**
         * && binds before ||, so each line is a separate way to qualify. For example, appCode 10
         * qualifies only with its flag on, unless isAccountDetailsEnabled already covers it.
         */
        private fun isSpecialAccount(account: Account): Boolean {
            return account.hasCharacteristics && account.appCode == 9 ||
                    account.hasCharacteristics && account.appCode == 1 && FeatureFlags.isCharacteristicsDetailsEnabled() ||
                    AccountRules.isDetailsAccount(account) ||
                    FeatureFlags.isAccountDetailsEnabled() && account.appCode != 13 ||
                    (account.appCode == 10 && FeatureFlags.isCode10DetailsEnabled())
        }

        /**
         * With checkEnabled false only the appCode matters; with true, isSpidBuild must also hold.
         */
        private fun requiresVerification(account: Account, checkEnabled: Boolean = false) =
            account.appCode == 13 && (!checkEnabled || FeatureFlags.isSpidBuild())
    }

    /**
     * Re-read from the intent on every access. as? gives null when the extra is missing or is not
     * an Account.
     */
    val account: Account?
        get() = intent?.getSerializableExtra("EXTRA_ACCOUNT") as? Account

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        MenuHelper.createMenu(this, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        // The menu is updated only when both the account and the menu exist; super is called
        // either way.
        account?.let { acc ->
            menu?.let { menuObj ->
                MenuHelper.setupMenu(menuObj, acc, this)
            }
        }
        return super.onPrepareOptionsMenu(menu)
    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        account?.let { acc ->
            MenuHelper.handleMenuItemClick(this, item, acc)
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * This is how a quick access screen's result (request 777) reaches dispatchAction. It is
     * ignored when no account is present.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        account?.let {
            MenuHelper.onActivityResult(this, requestCode, resultCode, data, it)
        }
    }
}
