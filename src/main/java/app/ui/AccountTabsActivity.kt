/*
 * Hosts the account area as tabs (account, an optional card tab and three PFM tabs) under a period
 * filter bar, and routes a tapped account to the right screen. createIntent fills the shared
 * companion list accountTabs, which onNewIntent later reads to find the card tab, so createIntent
 * must run before the activity starts. When PFM is enabled, onCreate asks ScreenTracker for the
 * PFM status. The answer arrives in dataCallback, the only caller of setupTabs, so the filter bar
 * and the pager binding are set up only after that answer. openAccount and its helpers choose a
 * destination from the account's appCode and the feature flags, mostly by building a Link and
 * opening LoadingActivity.
 */
package app.ui

import io.reactivex.disposables.Disposable
import app.ui.WebService.HttpMethod
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.cm_prod.bad.R
import com.ei.controls.activities.ReTabsFragmentActivity
import com.ei.controls.activities.ReTabsFragmentActivity.ReTab
import com.google.gson.reflect.TypeToken
import java.util.ArrayList

class AccountTabsActivity : TabbedActivity({ b -> b.getString(R.string.account) },
  R.layout.re_activity_layout_tabs_with_bottom_bar) {

  private val viewModel by lazy { PfmRepository() }
  private var pagerSubscription: Disposable? = null
  private var periodSubscription: Disposable? = null


  // Passes the state's activated, locked and selected flags, in that order, as the three setupTabs
  // arguments. A null or non-PfmState response passes false for all three.
  private val dataCallback = object : BaseRouter() {
    override fun handleCommand(key: StreamKey, result: SuccessResult) {
      val state = result.response as? PfmState

      setupTabs(state?.isActivated == true,
        state?.isLocked == true,
        state?.isSelected == true)
    }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // Restores the tab index that createIntent stored under "position_viewPager". Nothing happens
    // when no page was requested.
    selectRequestedPage()
    if (FeatureFlags.isPfmEnabled(true)) showAccountOverlay()
  }

  private fun selectRequestedPage() {
    val extras = intent.extras
    if (extras != null && extras.containsKey("position_viewPager")) {
      getViewPager()?.currentItem = extras.getInt("position_viewPager")
    }
  }


  override fun onNewIntent(intent: Intent?) {
    super.onNewIntent(intent)
    // A response carried in the intent is forwarded to the fragment at the CARD position, and only
    // if that fragment is an InfoFragment.
    val response = intent?.getSerializableExtra("SPID_RESPONSE_EXTRA") as? SpidResponse

    if (response != null) {
      val index = accountTabs?.indexOf(AccountTab.CARD) ?: 0
      val fragment = pagerAdapter?.getFragmentAt(index)
      (fragment as? InfoFragment)?.showResult(response)
    }
  }

  private fun setupTabs(isPfmEnabled: Boolean, hasCarbonEstimation: Boolean, isCarbonEnabled: Boolean) {

    val periodFilterView = findViewById<PeriodFilterView>(R.id.period_filter_tabs_layout)
    val period = viewModel.selectedPeriod
    val customPeriod = viewModel.customPeriod
    periodFilterView.setupPeriodTabs(period, customPeriod, supportFragmentManager)

    val token = TypeToken.get(Boolean::class.java)
    val carbonSelected = SecurePreferences.get("PFM_CARBON_VIEW_IS_SELECTED", token, false) as Boolean?
    periodFilterView.setCarbonListeners(
        carbonSelected ?: false,
        isCarbonEnabled) {
      BundleHelper.showBottomSheet(this, PeriodFilterSheet(), object : PeriodSelectionListener() {
        override fun onPeriodSelected(period: PeriodRange) {
          periodFilterView.subject?.onNext(period)
        }
      })
    }

    BundleHelper.bindPager(accountTabs, getViewPager()) { tabs, viewPager ->
      periodFilterView.bindViewPager(viewPager, tabs, isPfmEnabled, hasCarbonEstimation)
      // Disposes any earlier subscription first, so running this block again leaves only one
      // listener writing the period into the repository.
      periodSubscription?.dispose()
      periodSubscription = periodFilterView.periodObservable?.subscribe { range: PeriodRange? ->
        range?.let { viewModel.selectedPeriod = it.period }
        if (range != null && range.period == PeriodOption.CUSTOM) {
          viewModel.customPeriod = Pair(range.dateStart, range.dateEnd)
        }
      }
    }
  }

  private fun showAccountOverlay() {
    ScreenTracker.trackActivity(this, PfmRepository().pfmStatus(AccountTab.ACCOUNT.name), dataCallback)
  }

  override fun onDestroy() {
    super.onDestroy()
    // Matches the trackActivity call in showAccountOverlay with the same ACCOUNT status request,
    // then releases the subscriptions.
    ScreenTracker.onActivityClosed(this, PfmRepository().pfmStatus(AccountTab.ACCOUNT.name))
    periodSubscription?.dispose()
    pagerSubscription?.dispose()
  }

  companion object {

    var accountTabs: ArrayList<AccountTab>? = null

    fun createIntent(context: Context, withPageSelected: AccountTab? = null): Intent {
      // Rebuilt on every call. ACCOUNT always comes first, CARD follows when that feature is
      // enabled, and PFM adds SPENDINGS, INCOME and BALANCE. With CARD on and PFM off the list is
      // [ACCOUNT, CARD], so requesting CARD stores position_viewPager 1.
      accountTabs = ArrayList()
      accountTabs?.add(AccountTab.ACCOUNT)
      if (BadBottomNavigation.helper.isFeatureEnabled("CREDIT_CARDS")) accountTabs?.add(AccountTab.CARD)
      if (FeatureFlags.isPfmEnabled(true)) {
        accountTabs?.add(AccountTab.SPENDINGS)
        accountTabs?.add(AccountTab.INCOME)
        accountTabs?.add(AccountTab.BALANCE)
      }
      // Null when no page was requested, in which case the intent carries no extras bundle.
      val bundle = withPageSelected?.run { accountTabs?.indexOf(this) }?.run {
        val bundle = Bundle()
        bundle.putInt("position_viewPager", this)
        bundle
      }
      // With ACCOUNT as the only tab, HostActivity is opened without the page bundle.
      return if (accountTabs?.size == 1) {
        Intent(context, HostActivity::class.java)
      } else {
        val tabs = accountTabs?.map {
          // Each tab's clazz must be set and must be a Fragment subclass, otherwise the assertion
          // or asSubclass throws. The title is read from the encoded string resource.
          ReTab(it.clazz!!.asSubclass(androidx.fragment.app.Fragment::class.java), EncodedStringLoader.getDecodedString(it.tabNameId), it.arguments)
        } ?: emptyList()
        ReTabsFragmentActivity.createIntent(context, AccountTabsActivity::class.java,
          ArrayList<ReTab>(tabs), bundle)
      }
    }

    fun openAccount(context: Context, account: Account, year: Int?) {
      // Dispatches on appCode. Inside each branch the feature flags are tested in a fixed order
      // and the first enabled one wins. For example, appCode 7 with both revolving web and credit
      // details enabled shows the account dialog.
      when (account.appCode) {
        -2 -> {
          // For appCode -2 nothing opens unless credit details are enabled.
          if (FeatureFlags.isCreditDetailsEnabled()) openCreditDetails(account)
        }
        1, 9 -> {
          // Two year values choose the AccountTitleActivity mode: -5512 passes "M" and -5513
          // passes "M-1". Any other year, including null, opens the standard account screen.
          if (year == -5512) {
            context.startActivity(AccountTitleActivity.createIntent(context, account, "M"))
          } else if (year == -5513) {
            context.startActivity(AccountTitleActivity.createIntent(context, account, "M-1"))
          } else {
            context.startActivity(BaseAccountActivity.createIntent(context, account))
          }
        }

        7 -> {
          if (FeatureFlags.isRevolvingWebEnabled()) {
            showAccountDialog(context, account)
          } else if (FeatureFlags.isCreditDetailsEnabled()) {
            openCreditDetails(account)
          } else if (FeatureFlags.isSecondWebViewEnabled()) {
            openWebView(context, account.webid ?: "")
          } else if (FeatureFlags.isLoanWebEnabled()) {
            openWebView(context, account.webid ?: "", isGet = true)
          } else if (FeatureFlags.isLoanOverviewEnabled()) {
            openLoanOverview(context, account.webid ?: "")
          } else {
            context.startActivity(BaseAccountActivity.createIntent(context, account))
          }
        }
        5 -> {
          if (FeatureFlags.isCreditDetailsEnabled()) {
            openCreditDetails(account)
          } else if (FeatureFlags.isWebViewEnabled()) {
            openWebView(context, account.webid ?: "")
          } else if (FeatureFlags.isNativeAccountEnabled()) {
            context.startActivity(BaseAccountActivity.createIntent(context, account))
          } else if (FeatureFlags.isLoanOverviewEnabled()) {
            openLoanOverview(context, account.webid ?: "")
          } else {
            context.startActivity(LoanDetailActivity.Launcher.createIntent(context, account))
          }
        }
        13 -> {
          context.startActivity(BaseAccountActivity.createIntent(context, account))
        }
        10 -> {
          if (FeatureFlags.isSpidCreditCardAccountDetailEnabled()) {
            openInnerContract(context, account.internalContractRef ?: "")
          } else {
            // Without the SPID flag, an account that AccountsProvider reports as selected and
            // enabled opens the standard screen. Any other account opens the AccountTabsFragment
            // intent.
            if (AccountsProvider().isSelectedAndEnabled(account)) {
              context.startActivity(BaseAccountActivity.createIntent(context, account))
            } else {
              context.startActivity(AccountTabsFragment.createIntent(context, account))
            }
          }
        }
        else -> {
          // Any appCode not listed above goes to the GET web view when loan web is enabled.
          if (FeatureFlags.isLoanWebEnabled()) {
            openWebView(context, account.webid ?: "", isGet = true)
          } else {
            context.startActivity(BaseAccountActivity.createIntent(context, account))
          }
        }
      }
    }

    private fun openLoanOverview(context: Context, webid: String) {
      val path = "loanoverview/homepage.html"
      val args = hashMapOf<String, Any>("webid" to webid)
      val link = Link(path, Link.LinkType.RELATIVE, HttpMethod.POST, args)
      context.startActivity(LoadingActivity.createIntentWithLinks(context, link))
    }

    fun openWebView(context: Context, webid: String, isGet: Boolean = false) {
      // isGet switches both the path resource and the HTTP method, so a call with the default
      // argument posts to the account tabs path.
      val path = if (isGet) EncodedStringLoader.getDecodedString(R.string.webview_get_path) else EncodedStringLoader.getDecodedString(R.string.account_tabs_activity_path)
      val args = hashMapOf<String, Any>("webid" to webid)
      val link = Link(path, Link.LinkType.RELATIVE, if (isGet) HttpMethod.GET else HttpMethod.POST, args)
      context.startActivity(LoadingActivity.createIntentWithLinks(context, link))
    }

    private fun showAccountDialog(context: Context, account: Account) {
      val title = account.name
      // Unlike the other helpers, this link is absolute: it is built from the session root URL and
      // passes the account name as the screen title.
      val url = SessionManager2.getRootUrl() + EncodedStringLoader.getDecodedString(R.string.webview_path)
      val parameters = hashMapOf<String, Any>("webid" to (account.webid ?: ""))

      context.startActivity(LoadingActivity.createIntentWithLinks(context, Link(url, Link.LinkType.ABSOLUTE, HttpMethod.POST, parameters), title))
    }

    private fun openCreditDetails(account: Account) {
      val bundle = BundleHelper.putSerializable(Bundle(), "EXTRA_ACCOUNT", account)
      // No context is used here. The account travels in a bundle under "EXTRA_ACCOUNT", and the
      // repository opens the credit details scheme.
      CreditRepository().openScheme(LinkScheme.CREDIT_DETAILS, bundle)
    }

    private fun openInnerContract(context: Context, refctrInnVal: String) {
      val path = EncodedStringLoader.getDecodedString(R.string.dynamic_account_details)
      // The contract reference is sent as the refctr_inn_val argument of a GET link.
      val args = hashMapOf<String, Any>("refctr_inn_val" to refctrInnVal)
      val link = Link(path, Link.LinkType.RELATIVE, HttpMethod.GET, args)
      context.startActivity(LoadingActivity.createIntentWithLinks(context, link))
    }
  }
}
