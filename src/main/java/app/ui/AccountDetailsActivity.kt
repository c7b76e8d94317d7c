/*
 * Shows one account as a tabbed screen whose menu actions are handed to MenuHelper. The
 * companion's createIntent builds the tab list from the account and the feature flags. It also
 * stores the account in the extras under "EXTRA_ACCOUNT", which the lazy account property reads
 * back, so the activity has to be started through that intent. Each menu and activity-result
 * callback passes that same account to MenuHelper.
 */
package app.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import com.ei.controls.activities.ReTabsFragmentActivity
import com.ei.controls.activities.ReTabsFragmentActivity.ReTab
import java.util.ArrayList

class AccountDetailsActivity : TabbedActivity({ b -> MenuHelper.getAccountName(b) }) {

  // Read on first use and cast after a non-null assertion, so starting the activity without the
  // "EXTRA_ACCOUNT" extra throws as soon as a callback first touches account.
  val account by lazy {
    intent?.getSerializableExtra("EXTRA_ACCOUNT")!! as Account
  }

  override fun onCreateOptionsMenu(menu: Menu?): Boolean {
    MenuHelper.createMenu(this, menu)
    return super.onCreateOptionsMenu(menu)
  }

  override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
    menu?.run { MenuHelper.setupMenu(this, account, this@AccountDetailsActivity) }
    return super.onPrepareOptionsMenu(menu)
  }

  override fun onOptionsItemSelected(item: MenuItem): Boolean {
    MenuHelper.handleMenuItemClick(this, item, account)
    return super.onOptionsItemSelected(item)
  }

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)
    MenuHelper.onActivityResult(this, requestCode, resultCode, data, account)
  }

  companion object {
    fun createIntent(context: Context, account: Account): Intent {

      val tabs = arrayOf(ReTab(TransactionsFragment::class.java, "Opérations"))
      val list = arrayListOf(*tabs)

      // hasNftTab is nullable, and comparing it with true treats null the same as false.
      if (true == account.hasNftTab) {
        list.add(ReTab(AccountHeaderFragment::class.java, ""))
      }

      // The two branches are exclusive: either the AccountNumberFragment tab or one
      // characteristics tab is added, never both. In the when, the first matching case wins. For
      // example, an account with appCode 10 gets ProductOverviewFragment while product overview is
      // enabled, even if its category is DEPOT.
      if ((FeatureFlags.getBankType() == BankCode.TARGO) &&
          hasZinshistorie(account)) {
        list.add(ReTab(AccountNumberFragment::class.java, ""))
      } else {
        val fragment = when {
          (FeatureFlags.isProductOverviewEnabled() && account.appCode == 10) -> ProductOverviewFragment::class.java
          (FeatureFlags.isDepotEnabled() && account.categoryCode == Account.AccountCategory.DEPOT) -> AccountWebFragment::class.java
          FeatureFlags.isCharacteristicsSpidEnabled() -> SimpleMessageFragment::class.java
          else -> AccountDetailFragment::class.java
        }

        list.add(ReTab(fragment, "Caractéristiques"))
      }


      if (account.manageEpl) {
        val arguments = WebIdFragment.createArgs(account.webid ?: "")
        list.add(ReTab(WebIdFragment::class.java, "Gestion", arguments))
      }
      val bundle = BundleHelper.putSerializable(Bundle(), "EXTRA_ACCOUNT", account)
      return ReTabsFragmentActivity.createIntent(context, AccountDetailsActivity::class.java, list, bundle)
    }

    private fun hasZinshistorie(account: Account): Boolean {
      val abc = BadBottomNavigation.helper.getMenuItem("ZINSHISTORIE_PRODUCT_CODE")?.link?.parameters
      val zinshistoriecodes = (abc?.get("zinshistorieProductCodes") as? ArrayList<String>) ?: arrayListOf("")
      return zinshistoriecodes.contains(account.productCode)
    }
  }
}
