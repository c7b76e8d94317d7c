/*
 * Routes account, PFM and home requests: it maps screen ids to classes, link schemes to intents,
 * feature keys to observables and feature tasks to side effects, and delegates any other value to
 * FeatureLauncher. Repositories and providers are created fresh in each call. The hot-stream tasks
 * share ScreenTracker state keyed by the control hash code: observe registers it and dispose
 * unregisters it, so both calls must carry the same hash.
 */
package app.ui

import android.content.Intent
import android.os.Bundle
import io.reactivex.Observable

class ScreenRouter : FeatureLauncher() {

    override fun getFeatureRoutes() = listOf(ActivityResumeLogger())

    override fun getFeatureFragmentCallbacks() = listOf(FragmentResumeLogger())

    /**
     * The returned classes are not all activities; fragments and a model class are also mapped.
     */
    override fun getFeatureActivityClass(screen: ScreenId): Class<*> = when (screen) {
        ScreenId.CARD_ROOT_ACTIVITY -> SpidRedirectActivity::class.java
        ScreenId.PFM_SETTINGS_FRAGMENT -> PfmStatusFragment::class.java
        ScreenId.ACCOUNT_WIDGET_FRAGMENT -> WidgetPagerFragment::class.java
        ScreenId.ACCOUNT_WIDGET_ITEM_FRAGMENT -> AccountWidgetFragment::class.java
        ScreenId.ACCOUNT_WIDGET_BO -> Account::class.java
        ScreenId.PRC_HOME_REFRESH_SCREEN -> ScreenType.HOME_SCREEN.javaClass
        else -> super.getFeatureActivityClass(screen)
    }

    override fun getFeatureIntent(screen: LinkScheme?, data: Bundle?): Intent {
        // The link is parsed for every screen but read only by the credit, loan and ETALIS
        // branches.
        val link = data?.getSerializable("SPID_LINK_EXTRA") as? Link
        val intent = when (screen) {
            LinkScheme.REFRESHPRC_HOME -> {
                // Clearing the caches is a side effect of building the intent and happens before
                // anything is started.
                AccountsProvider().clearCaches()
                HomeActivity.createIntent(getContext())
            }
            LinkScheme.PFM_FILTERED_OPERATIONS -> CategorizeOperationsActivity.createIntent(getContext())
            LinkScheme.EXPENSES -> AccountTabsActivity.createIntent(getContext(), AccountTab.SPENDINGS)
            LinkScheme.EXPRESS_TRANSFER -> Intent(getContext(), AccountActivity::class.java)
            LinkScheme.REVOLVING_CREDIT -> {
                // Revolving credit and loan details open the same loading screen and differ only
                // by the scheme.
                AccountLoadingScreen.createIntent(getContext(), link?.parameters?.get("webId").toString())
            }
            LinkScheme.LOAN_DETAILS -> {
                AccountLoadingScreen.createIntent(getContext(), link?.parameters?.get("webId").toString())
            }
            LinkScheme.PFM_SETTINGS -> {
                FragmentHostActivity.createIntent(getContext(), PfmSettingsActivity::class.java, PfmStatusFragment::class.java)
            }
            LinkScheme.ACCOUNT -> {
                if (FeatureFlags.isAccountActionsEnabled()) AccountActionsActivity.createIntent(getContext())
                else AccountTabsActivity.createIntent(getContext())
            }
            LinkScheme.ETALIS -> {
                // A link holding only the scheme opens the account tabs
                if (link?.url?.length == LinkScheme.ETALIS.scheme.length) {
                    AccountTabsActivity.createIntent(getContext())
                } else IntentFactory.createEtalisIntent(getContext(), link?.url?.substring(LinkScheme.ETALIS.scheme.length))
            }
            else -> null
        }

        return intent ?: super.getFeatureIntent(screen, data)
    }

    override fun canProcessFeature(task: FeatureTask): Boolean = when (task) {
        FeatureTask.PFM_IS_AVAILABLE -> PfmRepository().shouldShowSetup()
        else -> super.canProcessFeature(task)
    }

    override fun getFeatureObservable(key: FeatureKey, data: Bundle?) = when (key) {
        // Profile entry and notification share the same settings-status stream.
        FeatureKey.PFM_PROFILE_ENTRY -> PfmRepository().getSettingsStatus()
        FeatureKey.PFM_NOTIFICATION -> PfmRepository().getSettingsStatus()

        FeatureKey.PFM_IS_IN_MAINTENANCE -> {
            // When the flag check fails, the repository is not queried. A SuccessResult(false) is
            // passed to Observable.just instead.
            val onMaintenance = if (FeatureFlags.isPfmEnabled(true)) {
                PfmRepository().getInitStatus()
            } else Observable.just(SuccessResult(false))

            onMaintenance
        }

        FeatureKey.PFM_INIT -> PfmRepository().initStream().buildObservable()

        FeatureKey.PFM_API_CONFIGURATION -> PfmRepository().getStatus()

        FeatureKey.ACCOUNT_ETALIS_NOTIFICATION -> AccountsProvider().accountsForSelection()

        else -> super.getFeatureObservable(key, data)
    }

    override fun processFeature(task: FeatureTask, data: Bundle?) {
        // A missing hash code makes register and unregister do nothing.
        val controlHashCode = data?.getString("CONTROL_HASH_CODE_EXTRA")
        val refreshScreenType = data?.getSerializable("PRC_REFRESH_SCREEN_EXTRA")
        // Only PRC_REFRESH_SCREEN_HOME maps to the home screen, and any other value, including an
        // absent one, gives ACCOUNT_SCREEN.
        val screenType = when (refreshScreenType) {
            FeatureTask.PRC_REFRESH_SCREEN_HOME -> ScreenType.HOME_SCREEN
            else -> ScreenType.ACCOUNT_SCREEN
        }

        when (task) {
            FeatureTask.ACCOUNT_ON_OBSERVE_HOT_STREAM -> {
                if (controlHashCode != null) ScreenTracker.registerScreen(controlHashCode, screenType)
            }

            FeatureTask.ACCOUNT_ON_DISPOSE_HOT_STREAM -> {
                if (controlHashCode != null) ScreenTracker.unregisterScreen(controlHashCode)
            }

            FeatureTask.ACCOUNT_REFRESH_PRC -> {
                AccountsProvider().clearCaches()
            }

            FeatureTask.ACCOUNT_REFRESH_PRC_AND_SETTINGS -> {
                // The caches are cleared first and then a settings refresh is requested.
                AccountsProvider().clearCaches()
                SettingsRefresher().requestSettingsRefresh()
            }

            FeatureTask.CLEAN_CACHE -> {
                // Only this one preference key is removed.
                SecurePreferences.removeAll(arrayOf("PFM_CARBON_VIEW_IS_SELECTED"))
            }

            else -> super.processFeature(task, data)
        }
    }
}
