/*
 * Builds and drives the account screen's options menu. createMenu inflates it, setupMenu decides
 * which items show from feature flags and account rules, and handleMenuItemClick turns taps into
 * QuickAction values or launches a quick access screen for a result. onActivityResult feeds that
 * screen's returned action into dispatchAction. The companion functions keep no state and take the
 * activity and account on each call. An instance only stores a loaded animation composition in a
 * CompositionCache under the account name.
 */
package app.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity

class MenuHelper(
    private var listener: CompositionCache? = null,
    private var accountName: String? = null
) : CompositionCache.OnLoadedListener {

    /**
     * The listener must be set before this fires, since !! throws on null. The entry is keyed by
     * accountName, which may itself be null.
     */
    override fun onLoaded(composition: AnimationComposition?) {
        listener!!.put(accountName, composition)
    }

    companion object {
        fun setupMenu(menu: Menu, account: Account, context: Context) {
            updateMenuItems(menu, account, context)
        }

        fun createMenu(activity: FragmentActivity, menu: Menu?) {
            inflateMenu(activity, menu)
        }

        fun handleMenuItemClick(activity: AppCompatActivity, item: MenuItem, account: Account) {
            handleMenuItem(activity, item, account)
        }

        fun onActivityResult(activity: FragmentActivity, requestCode: Int, resultCode: Int, data: Intent?, account: Account) {
            handleActivityResult(activity, requestCode, resultCode, data, account)
        }

        /**
         * Requires the launching intent to carry EXTRA_ACCOUNT, else !! throws. A null account
         * name yields an empty string.
         */
        fun getAccountName(activity: AppCompatActivity): String {
            val account = activity.intent.getSerializableExtra("EXTRA_ACCOUNT")!! as Account
            return account.name?.let { TextFormatter.toTitleCase(it) } ?: ""
        }

        /**
         * Shared by direct menu taps and by results returned from the quick access screen; actions
         * not listed here are ignored.
         */
        fun dispatchAction(action: QuickAction, activity: FragmentActivity, account: Account) {
            when (action) {
                QuickAction.SEARCH_OPERATION -> {
                    // With the advisor flag on and a navigable account, the search screen opens
                    // after an error analytics event. Otherwise the PFM onboarding step is
                    // started.
                    if (isOperationAllowedWithAccount(account)) {
                        openErrorScreen(activity, account)
                    } else {
                        activity.startActivity(
                            OnboardingActivity2.createIntent(
                                activity,
                                OnboardingStep.PFM,
                                account
                            )
                        )
                    }
                }
                // The account is passed only if it is a BankConnectionInfo; otherwise null is
                // passed.
                QuickAction.CHECK_ALL -> DialogHelper2.checkAllOperations(activity, account as? BankConnectionInfo)
                QuickAction.SHARE_RIB -> DocumentsRouter().startFeature(LinkScheme.RIB)
                QuickAction.HELP -> activity.startActivity(LinkScheme.intentForScheme(activity, LinkScheme.NEED_HELP))
                else -> {}
            }
        }

        /**
         * Search and quick access are only ever switched on here, while check-all follows
         * BundleHelper.isAllowed. Items not touched keep their state from the inflated menu.
         */
        private fun updateMenuItems(menu: Menu, account: Account, context: Context) {
            val actionCheckAll = menu.findItem(R.id.action_check_all)
            val actionSearchOperation = menu.findItem(R.id.action_search_operation)
            val actionQuickAccess = menu.findItem(R.id.action_quick_access)

            val isAdvisorEnabled = isOperationAllowedWithAccount(account)
            val isBundleHelper = BundleHelper.isAllowed(account) || isAdvisorEnabled
            if (isAdvisorEnabled || FeatureFlags.isSearchOperationEnabled()) {
                actionSearchOperation?.isVisible = true
                actionSearchOperation?.isEnabled = true
            }
            // Example with IRCC on and the new menu on. An account that is neither allowed nor
            // navigable makes isBundleHelper false, so the icon is set, check-all is hidden and
            // quick access is shown. If instead the advisor flag is on and the account is
            // navigable, neither branch runs and only showOnly applies.
            if (FeatureFlags.isIrccEnabled(true)) {
                when {
                    !FeatureFlags.isNewMenuEnabled() -> {
                        setMenuIcon(context, actionQuickAccess)
                    }
                    !isBundleHelper || !FeatureFlags.isAdvisorEnabled() && BundleHelper.isAllowed(account) -> {
                        setMenuIcon(context, actionQuickAccess)
                        val isAllowed = BundleHelper.isAllowed(account)
                        actionCheckAll?.isVisible = isAllowed
                        actionCheckAll?.isEnabled = isAllowed
                    }
                }
                // Quick access is shown and enabled on every IRCC path; nothing is hidden because
                // no array is passed.
                showOnly(actionQuickAccess)
            } else {
                // Without IRCC, quick access is left as inflated and check-all follows isAllowed.
                val isAllowed = BundleHelper.isAllowed(account)
                actionCheckAll?.isVisible = isAllowed
                actionCheckAll?.isEnabled = isAllowed
            }
        }

        private fun isOperationAllowedWithAccount(account: Account): Boolean {
            return FeatureFlags.isAdvisorEnabled() && BundleHelper.isNavigable(account)
        }

        /**
         * The icon only changes when the router returns a resource id. The drawable is tinted with
         * selectedColor before it is set.
         */
        private fun setMenuIcon(context: Context, actionQuickAccess: MenuItem) {
            IrccRouter().getFeatureTitleRes(ImageResourceKey.IRCC_ADVISOR_ENTRY_IMAGE_RESOURCE)?.let { resId ->
                val drawable = context.theme.getDrawable(resId)
                BundleHelper.tint(drawable, context.getColor(R.color.selectedColor))
                actionQuickAccess.icon = drawable
            }
        }

        /**
         * With the default null array, this only shows and enables the given item.
         */
        private fun showOnly(action: MenuItem, hidden: Array<MenuItem?>? = null) {
            hidden?.forEach { it?.isVisible = false; it?.isEnabled = false }
            action.isVisible = true
            action.isEnabled = true
        }

        /**
         * A null menu is left untouched. Titles are coloured with menu_text_color first, then
         * decorateMenuLater runs.
         */
        private fun inflateMenu(activity: FragmentActivity, menu: Menu?) {
            if (menu != null) {
                activity.resources
                activity.menuInflater.inflate(R.menu.menu_main_v2, menu)
                MenuIconHelper.decorateMenuTitles(menu, ContextCompat.getColor(activity.baseContext, R.color.menu_text_color))
                MenuIconHelper.decorateMenuLater(menu)
            }
        }

        /**
         * Only search and check-all map to a QuickAction here. Any other id, or a null item,
         * launches a screen and yields null, so nothing is dispatched until that screen's result
         * arrives.
         */
        private fun handleMenuItem(activity: AppCompatActivity, item: MenuItem?, account: Account) {
            val quickAction = when (item?.itemId) {
                R.id.action_search_operation -> QuickAction.SEARCH_OPERATION
                R.id.action_check_all -> QuickAction.CHECK_ALL
                else -> {
                    // any other item opens the quick access screen; its result comes back with code 777
                    if (FeatureFlags.isIrccEnabled(true) && !FeatureFlags.isAccountQuickAccessEnabled() && !BundleHelper.isAllowed(account)) {
                        // The IRCC feature screen is used when IRCC is on, account quick access is
                        // off and the account is not allowed. Otherwise AccountActivity2 opens,
                        // built with the application context.
                        activity.startActivityForResult(IrccRouter().getFeatureIntent(LinkScheme.IRCC), 777)
                    } else {
                        activity.startActivityForResult(AccountActivity2.createIntent(BundleHelper.appContext(), account), 777)
                    }
                    null
                }
            }

            quickAction?.let {
                dispatchAction(it, activity, account)
            }
        }

        /**
         * Logs the error event with decoded strings, then opens OperationSearchActivity with the
         * account.
         */
        private fun openErrorScreen(activity: FragmentActivity, account: Account) {
            AnalyticsTracker.trackEvent(
                EncodedStringLoader.getDecodedString(R.string.ana_app_name),
                EncodedStringLoader.getDecodedString(R.string.ana_category_accounts),
                EncodedStringLoader.getDecodedString(R.string.ana_action_loaded_server_error),
                EncodedStringLoader.getDecodedString(R.string.ana_label_error_error_occurred),
                EncodedStringLoader.getDecodedString(R.string.ana_name_ps_advisor),
                EncodedStringLoader.getDecodedString(R.string.installation_type )
            )
            val intent = Intent(activity, OperationSearchActivity::class.java)
                .putExtra("EXTRA_ACCOUNT", account)
            activity.startActivity(intent)
        }

        private fun handleActivityResult(activity: FragmentActivity, requestCode: Int, resultCode: Int, data: Intent?, account: Account) {
            // All three conditions must hold. A missing or null "action" extra dispatches nothing.
            if (requestCode == 777 && resultCode == Activity.RESULT_OK && data != null) {
                val returnedAction = data.getSerializableExtra("action") as QuickAction?
                returnedAction?.let {
                    dispatchAction(it, activity, account)
                }
            }
        }
    }
}
