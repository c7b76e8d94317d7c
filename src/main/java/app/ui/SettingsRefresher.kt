/*
 * Builds the settings screen as a cached stream. The repository's status-and-settings result
 * decides the layout. With budget enabled, it shows the budget and accounts sections, plus a
 * carbon section when locked; otherwise it shows only the budget toggle. Checking and carbon
 * toggles go through buildSettingsEntry, which saves the settings and invalidates the cached
 * status streams.
 */
package app.ui

import android.content.Context
import android.content.Intent
import io.reactivex.Observable
import app.ui.AppConfiguration.PfmStatus
import com.cm_prod.bad.R

class SettingsRefresher : CacheManager() {
    fun requestSettingsRefresh() {
        // Removes only the default-cache entry whose key is exactly PFM_SETTINGS_ID.
        getDefaultCache().cache.remove(StreamKey("PFM_SETTINGS_ID"))
    }

    /**
     * Each result emitted by pfmStatusAndSettings is flatMapped into a layout stream under the
     * PFM_SETTINGS_STREAM_ID key.
     */
    fun createSettingsStream(context: Context): CachedRequest = CachedRequest(
        request = StreamKey("PFM_SETTINGS_STREAM_ID"),
        observable = PfmRepository().pfmStatusAndSettings().observable.flatMap { result: ApiResult ->
            buildSettingsOrBudgetFlow(context, result)
        }
    )

    private fun buildSettingsEntry(settings: AnalysisSettings): CachedRequest {
        // The key carries both flags, so each toggle value gets its own entry; enabling checking
        // gives "PFM_SETTINGS_ID true null".
        val metadata = StreamKey("PFM_SETTINGS_ID ${settings.isCheckingActivated} ${settings.isCarbonEstimationActivated}")
        val cachedRequest = CachedRequest(
            request = metadata,
            observable = if (isSettingsComplete(settings)) {
                PfmRepository().saveSettings(settings)
            } else {
                val mergeFunction = SettingsMergeFunction(settings)

                PfmRepository().settingsStream().observable.flatMap(mergeFunction)
            }
        )

        // Drop the cached status streams so they are reloaded with the new settings
        return StreamCache.invalidate(cachedRequest,
                StreamCache.activeStreams.keys.filter {
                    it.id.startsWith("PFM_STATUS_AND_SETTINGS_STREAM_ID") || it.id.startsWith("PFM_STATUS_STREAM_ID")
                })
    }

    /**
     * Offers only the budget toggle and is used when budget management is not enabled; its toggle
     * goes through ToggleStepFlow.
     */
    private fun buildBudgetDialogFlow(context: Context) = SettingsStreams().filterCategories(
        listOf(
            ItemGroup(items = listOf(
                ConditionalItem(
                    title = "Utiliser la gestion de budget",
                    validation = ValidationInfo(
                        title = "Utiliser la gestion de budget",
                        subtitle = "Etes-vous sûr de vouloir désactiver la gestion de budget pour votre compte utilisateur ? Ceci affectera tous les appareils mobiles rattachés à votre compte.",
                        body = "Désactiver",
                        hint = "Annuler"
                    ),
                    target = PfmRepository().pfmStatus(),
                    toggleMapper = ToggleStepFlow,
                    predicate = BudgetEnabledPredicate
                )
            ))
        )
    )

    /**
     * A carbon entry appears only when isLocked is exactly true, so null counts as false. Example:
     * locked with carbon null shows the shortcut, while locked with carbon true shows the full
     * carbon section.
     */
    private fun buildSettingsFlow(context: Context, isLocked: Boolean?, carbonEnabled: Boolean?) = SettingsStreams().filterCategories(
        mutableListOf<ItemGroup>().apply {
            add(buildBudgetSection(context))
            add(buildAccountsAndRulesSection(context))

            if (isLocked == true) {
                add(if (carbonEnabled == true) buildCarbonSection(context) else buildCarbonShortcutSection(context))
            }
        }
    )

    /**
     * A success response is read as a Pair of PfmState and AnalysisSettings. If it is not a Pair,
     * the status is null and the budget-only flow is chosen. Non-success results are passed on
     * unchanged.
     */
    private fun buildSettingsOrBudgetFlow(context: Context, result: ApiResult) = if (result is SuccessResult) {
        val pair = result.response as? Pair<*, *>

        val pfmState = pair?.first as PfmState?
        val isLocked = pfmState?.isLocked

        val votedSelectorSuccessful = pair?.second as AnalysisSettings?
        val carbonEnabled = votedSelectorSuccessful?.isCarbonEstimationActivated

        if (pfmState?.status == PfmStatus.PFM_ENABLED) {
            buildSettingsFlow(context, isLocked, carbonEnabled)
        } else {
            buildBudgetDialogFlow(context)
        }
    } else {
        Observable.just(result)
    }

    /**
     * analysisPeriod is not required for settings to count as complete.
     */
    private fun isSettingsComplete(settings: AnalysisSettings) = settings.isCheckingActivated != null && settings.isCarbonEstimationActivated != null

    /**
     * listOfNotNull drops entries whose feature flags are off, so this section holds one to three
     * items, with the budget toggle always first.
     */
    private fun buildBudgetSection(context: Context) = ItemGroup(
        items = listOfNotNull(
            ConditionalItem(
                title = "Utiliser la gestion de budget",
                validation = ValidationInfo(
                    title = "Utiliser la gestion de budget",
                    subtitle = "Etes-vous sûr de vouloir désactiver la gestion de budget pour votre compte utilisateur ? Ceci affectera tous les appareils mobiles rattachés à votre compte.",
                    body = "Désactiver",
                    hint = "Annuler"
                ),
                target = PfmRepository().pfmStatus(),
                toggleMapper = BudgetToggleStep,
                predicate = BudgetEnabledSelector
            ), if (FeatureFlags.isPointingEnabled) {
                // The toggle value goes into the first constructor argument and the others are
                // null, so buildSettingsEntry merges the rest from the server.
                ConditionalItem(
                    title = "Pointage des opérations",
                    target = PfmRepository().settingsStream(),
                    toggleMapper = { enabled: Boolean -> buildSettingsEntry(AnalysisSettings(enabled, null, null)) },
                    predicate = CheckingEnabledSelector
                )
            } else {
                null
            }, if (FeatureFlags.isOperationsToProcessEnabled) {
                BooleanPreference(
                    title = "Affichage des opérations à traiter",
                    preferencesKey = "show_operation_to_process"
                )
            } else {
                null
            }
        )
    )

    /**
     * Two fixed navigation entries, always present in the enabled layout.
     */
    private fun buildAccountsAndRulesSection(context: Context) = ItemGroup(
        items = listOf(
            IntentItem(
                title = "Comptes sélectionnés",
                intent = Intent(context, CategorySelectionDescriptor::class.java)
            ),
            IntentItem(
                title = "Gestion des règles",
                intent = Intent(context, RuleListActivity::class.java)
            )
        )
    )

    /**
     * Used when carbon estimation is enabled. Its toggle passes the value as the second
     * constructor argument with the others null, and its link opens LoadingActivity.
     */
    private fun buildCarbonSection(context: Context) = ItemGroup(
        items = listOf(
            ConditionalItem(
                title = "Empreinte Carbone",
                target = PfmRepository().settingsStream(),
                toggleMapper = { enabled: Boolean -> buildSettingsEntry(AnalysisSettings(null, enabled, null)) },
                predicate = CarbonEnabledSelector
            ),
            IntentItem(
                title = "Définir votre profil de consommation",
                intent = LoadingActivity.createIntent(context, StringResources.getDecodedString(R.string.settings_refresher_create_intent_overlay))
            )
        )
    )

    /**
     * Used when carbon estimation is off: an unchecked toggle entry that carries a LoadingActivity
     * intent instead of a settings stream.
     */
    private fun buildCarbonShortcutSection(context: Context) = ItemGroup(
        items = listOf(
            IntentToggleItem(
                title = "Empreinte Carbone",
                intent = LoadingActivity.createIntent(context, StringResources.getDecodedString(R.string.period_filter_view_new_intent_link)),
                checked = false
            )
        )
    )
}
