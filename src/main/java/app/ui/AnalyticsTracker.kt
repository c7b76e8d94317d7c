/*
 * Collects analytics events from screens and user actions, turns them into string maps and sends
 * each one through trackScreen along two paths. The first is a tracking sink, which needs consent
 * and a feature flag and also receives the stored campaign parameters. The second is a Dclic path,
 * which adds the user's global parameters and, for page displays, schedules a delayed page-read
 * event. Shared state lives in the object's fields: the sink created by init, campaign parameters
 * kept until reset, and the user id and global parameters set by applyUserData. init must run
 * first, because every sink call is null-safe and does nothing before it.
 */
package app.ui

import io.reactivex.schedulers.Schedulers
import android.content.Context
import android.content.Intent
import java.util.Locale
import java.util.concurrent.TimeUnit
import io.reactivex.disposables.Disposable
import io.reactivex.Observable

object AnalyticsTracker {
    /**
     * Holds the latest page-read timer started by scheduleReadTimer; each new page display
     * replaces it.
     */
    var subscription: Disposable? = null
        private set
    /**
     * Null until init; since every call on it is null-safe, events sent before init reach only the
     * Dclic path.
     */
    private var sink: AnalyticsManager? = null
    /**
     * Set only by applyUserData when Dclic events are enabled, and cleared by clearGlobalParams;
     * while it is null, setGlobalParam does not store into it and buildTrackingParams adds nothing
     * from it.
     */
    private var globalParams: Map<String, String?>? = null
    private var userId: String? = null
    /**
     * Keys here already carry the src_ prefix; they stay across events until reset and are merged
     * into every sink event by mergeCampaignParams.
     */
    private val campaignParams = HashMap<String, String>()

    @JvmStatic
    fun reset(resetFederation: Boolean = false) {
        // Campaign parameters are always dropped, but the federation returns to the default only
        // when asked; this is the only path to DEFAULT_FEDE, because setFederation skips it.
        campaignParams.clear()

        if (resetFederation) {
            sink?.configure(FederationSite.DEFAULT_FEDE)
        }
    }

    @JvmStatic
    fun init() {
        sink = AnalyticsManager()
        // Resets the federation to the default only when the user opted in; the sink is created
        // just above so configure is not skipped.
        reset(DclicTracking.isOptedIn())
        // Runs before applyUserData has set globalParams, so these base values reach the sink
        // only.
        setBaseParams()
        // This second reset leaves the federation untouched and only clears campaign parameters
        // again.
        reset()
    }

    @JvmStatic
    fun clearGlobalParams() {
        globalParams = null
    }

    @JvmStatic
    fun registerListener(listener: TrackingSdk.Listener) {
        sink?.addListener(listener)
    }

    @JvmStatic
    fun setCampaignParams(params: HashMap<String, Any>?) {
        // Null or empty input leaves the earlier campaign parameters in place; otherwise new keys
        // are added or overwrite existing ones.
        if (!params.isNullOrEmpty()) {
            // Each Map.Entry prints as "key=value", so utm_medium=app becomes src_medium=app and
            // then src_medium; only src_ keys with non-blank values are kept.
            campaignParams += params.mapKeys { normalizeKey(it.toString()) }
                .mapValues { it.value.toString() }
                .filterKeys { key -> key.startsWith("src_", ignoreCase = true) }
                .filterValues { value -> value.isNotBlank() }
        }
    }

    // Reçoit une entrée au format "clé=valeur" et n'en garde que la clé renommée.
    private fun normalizeKey(key: String) = key.replace("utm", "src")
        .replace("at", "src")
        .substringBefore("=")

    private fun mergeCampaignParams(params: Map<String, String>): Map<String, String> =
        if (campaignParams.isNotEmpty()) {
            // The right-hand map wins, so a stored campaign value overrides an event key of the
            // same name: src_medium=a in params with src_medium=b stored gives b.
            params + campaignParams
        } else {
            params
        }

    // Stores the privacy choice, which DclicAnalytics.getAnalyticsConsent reads back, and sets the tracker's privacy mode
    @JvmStatic
    fun sendEvent(choice: AnalyticsPrefs.Choice) {
        SecurePreferences.put("IS_PIANO_ANALYTICS_ACTIVATED_PREF_KEY", choice)
        sink?.setOptStatus(choice)
    }

    fun setScreenReader(enabled: Boolean) {
        // The screen-reader state is stored only when Dclic events are enabled; otherwise the call
        // does nothing.
        if (FeatureFlags.isDclicEventsEnabled()) {
            SecurePreferences.put(SettingsStreams.screenReaderKey(), enabled)
        }
    }

    fun handleEvents(events: ArrayList<AnalyticsItem>) {
        for (it in events) {
            // Only items of type GA are handled, and only while analytics is enabled; items
            // without parameters are skipped.
            if ("GA" == it.type && FeatureFlags.isAnalyticsEnabled()) {
                 // The item's own map is changed in place, so the caller's list afterwards holds
                 // the renamed and defaulted keys.
                 it.parameters?.let { params ->
                    ViewUtils.imageAsset.info("Pushing Spid Event : $it", "EIA")
                    // A screen key is moved to page, so {screen=home} becomes {page=home}.
                    params["screen"]?.let { screen ->
                        params["page"] = screen
                        params.remove("screen")
                    }

                    // Missing or empty screen_name, fonction and domaine_fonctionnel values fall
                    // back to resource strings.
                    if (params["screen_name"].isNullOrEmpty()) params["screen_name"] = getDecodedString(R.string.st_screen_name)
                    if (params["fonction"].isNullOrEmpty()) params["fonction"] = getDecodedString(R.string.st_fonction)
                    if (params["domaine_fonctionnel"].isNullOrEmpty()) params["domaine_fonctionnel"] = getDecodedString(R.string.st_domaine_fonctionnel)

                    // Items named screen become page views; any other name is logged as an
                    // interaction, which also adds user_id.
                    when (it.name) {
                        "screen" -> logPageView(params.remapKeys())
                        else -> logInteraction(params.remapKeys())
                    }
                }
            }
        }
    }

    private fun HashMap<String, String>.remapKeys(): HashMap<String, String> {
        // For each key, the last screen-mapping pair whose first part matches gives the new name;
        // keys with no match keep their name.
        return HashMap(mapKeys { entry ->
            TrackingKeys.getScreenMappings().findLast { it.first == entry.toString().substringBefore("=") }?.second ?: entry.key
        })
    }

    @JvmStatic
    fun applyUserData(userData: StringMapPayload) {
        if (FeatureFlags.isAnalyticsEnabled()) {
            try {
                // Ignored keys are dropped before anything is sent to the sink or copied to the
                // inspector.
                userData.objects?.filterKeys { it !in TrackingKeys.getIgnoredKeys() }
                    ?.forEach { (key, _) ->
                        if (key != "env_langue" || LanguageRegistry.getCurrentLocale() == Locale.getDefault()) {
                            sink?.trackEvent(key, userData.objects?.get(key))
                        }

                        // In the prod-rqt environment each kept key is also copied to the
                        // inspector's user properties, whatever the language check decided.
                        if (FeatureFlags.isProdRqtEnvironment()) EventInspector.userProperties.put(key, userData.objects?.get(key))
                    }

                // This is set after the loop, so an exception above leaves the previous user id; a
                // map without user_id sets it to null, and logInteraction then stops adding it.
                userId = userData.objects?.get("user_id")

                sink?.trackEvent("screen_reader", AccessibilityAnnouncer.isScreenReaderActive().toString())
                sink?.trackEvent("user_statut", "client authentifie")
                EventInspector.userProperties.put("user_statut", "client authentifie")

            } catch (e: Exception) {
                // Failures are logged and swallowed, so the Dclic global parameters below are
                // still updated.
                ViewUtils.imageAsset.info(e)
            }
        }

        if (FeatureFlags.isDclicEventsEnabled()) {
            // Replaces the whole map whether or not analytics is enabled; later setGlobalParam
            // calls add to it.
            globalParams = userData.objects
        }
    }

    private fun setBaseParams() {
        setGlobalParam("app_platform", FeatureFlags.getStoreName())
        setGlobalParam("environnement", FeatureFlags.getEnvironmentCode())
        setGlobalParam("canal", "APPS")
        setLanguageParam()
    }

    fun setGlobalParam(key: String, value: String?) {
        sink?.trackEvent(key, value)
        // plus returns a new map, so the field is replaced rather than mutated; while the field is
        // null the value is not stored.
        globalParams = globalParams?.plus(key to value)
    }

    fun setLanguageParam() {
        // Sends the language code in upper case, so fr gives FR.
        sink?.trackEvent("env_langue", LanguageRegistry.getCurrentLocale().language.uppercase())
    }

    fun trackPageIds(
        mainId: Int,
        subspaceId: Int,
        spaceId: Int
    ) = getDecodedString(mainId).takeIf { it.isNotEmpty() }?.let {
        trackPage(
            mainId = it,
            subspaceId = getDecodedString(subspaceId),
            spaceId = getDecodedString(spaceId)
        )
    }

    @JvmStatic
    fun trackPage(
        mainId: String,
        subspaceId: String,
        spaceId: String
    ) = mainId.takeIf { it.isNotEmpty() }?.let {
        // Returns null without logging when mainId is empty; subspace and space may be empty.
        logPageView(
            hashMapOf(
                "page" to mainId,
                "subspace" to subspaceId,
                "space" to spaceId
            )
        )
    }

    fun trackFunctionIds(
        mainId: Int,
        fonctionId: Int,
        domaineId: Int
    ) = getDecodedString(mainId).takeIf { it.isNotEmpty() }?.let {
        trackFunction(
            mainId = it,
            fonction = getDecodedString(fonctionId),
            domaine = getDecodedString(domaineId)
        )
    }

    @JvmStatic
    fun trackFunction(
        mainId: String,
        fonction: String,
        domaine: String
    ) = mainId.takeIf { it.isNotEmpty() }?.let {
        logPageView(
            hashMapOf(
                "page" to mainId,
                "fonction" to fonction,
                "domaine_fonctionnel" to domaine
            )
        )
    }

    fun logPageView(params: HashMap<String, String>) {
        ViewUtils.imageAsset.warn("Logging page $params", "EIA")

        trackScreen("page.display", params)
    }

    /**
     * pageId, subspaceId and spaceId default to mainId, so trackEvent(a, b, c) logs page, subspace
     * and space all as a.
     */
    @JvmStatic
    fun trackEvent(
        mainId: String,
        actionId: String,
        labelId: String,
        pageId: String = mainId,
        subspaceId: String = mainId,
        spaceId: String = mainId
    ) = logInteraction(buildEventParams(mainId, actionId, labelId, pageId, subspaceId, spaceId))

    /**
     * Here only subspace and space fall back to mainId.
     */
    @JvmStatic
    fun trackEventShort(
        mainId: String,
        actionId: String,
        labelId: String,
        pageId: String
    ) = trackEvent(
        mainId = mainId,
        actionId = actionId,
        labelId = labelId,
        pageId = pageId
    )

    /**
     * Defaults are resource ids, so each unspecified id resolves to the same string as mainId.
     */
    fun trackEventIds(
        mainId: Int,
        actionId: Int,
        labelId: Int,
        pageId: Int = mainId,
        subspaceId: Int = mainId,
        spaceId: Int = mainId
    ) = trackEvent(
        mainId = getDecodedString(mainId),
        actionId = getDecodedString(actionId),
        labelId = getDecodedString(labelId),
        pageId = getDecodedString(pageId),
        subspaceId = getDecodedString(subspaceId),
        spaceId = getDecodedString(spaceId)
    )

    /**
     * subspaceId and spaceId fill the fonction and domaine_fonctionnel slots of
     * buildFunctionEventParams, so their values are sent under those keys.
     */
    @JvmStatic
    fun trackInteraction(
        mainId: String,
        actionId: String,
        labelId: String,
        pageId: String = mainId,
        subspaceId: String = mainId,
        spaceId: String = mainId
    ) = logInteraction(buildFunctionEventParams(mainId, actionId, labelId, pageId, subspaceId, spaceId))

    fun trackInteractionIds(
        mainId: Int,
        actionId: Int,
        labelId: Int,
        pageId: Int = mainId,
        subspaceId: Int = mainId,
        spaceId: Int = mainId
    ) = trackInteraction(
        mainId = getDecodedString(mainId),
        actionId = getDecodedString(actionId),
        labelId = getDecodedString(labelId),
        pageId = getDecodedString(pageId),
        subspaceId = getDecodedString(subspaceId),
        spaceId = getDecodedString(spaceId)
    )

    fun logInteraction(params: HashMap<String, String>) {
        ViewUtils.imageAsset.warn("Logging interaction $params", "EIA")

        // Adds user_id to the caller's map in place once applyUserData has set one.
        userId?.let {
            params["user_id"] = it
        }

        trackScreen("interaction", params)
    }

    fun buildEventParams(
        mainId: String,
        actionId: String,
        labelId: String,
        pageId: String,
        subspaceId: String,
        spaceId: String
    ) = hashMapOf(
        "event_category" to mainId,
        "event_action" to actionId,
        "event_label" to labelId,
        "page" to pageId,
        "subspace" to subspaceId,
        "space" to spaceId
    )

    fun buildFunctionEventParams(
        mainId: String,
        actionId: String,
        labelId: String,
        pageId: String,
        fonctionId: String,
        domaineId: String
    ) = hashMapOf(
        "event_category" to mainId,
        "event_action" to actionId,
        "event_label" to labelId,
        "page" to pageId,
        "fonction" to fonctionId,
        "domaine_fonctionnel" to domaineId
    )

    /**
     * The sink and inspector get params merged with campaign values, while the Dclic path gets the
     * original params; the Dclic send runs even when consent or the analytics flag blocks the
     * sink.
     */
    fun trackScreen(screen: String, params: Map<String, String>) {
        if (DclicTracking.isConsentGiven() && FeatureFlags.isAnalyticsEnabled()) {
            val paramsWithSrc = mergeCampaignParams(params)

            // The inspector copy is made only in prod-rqt environments or Spid builds.
            if (FeatureFlags.isProdRqtEnvironment() || FeatureFlags.isSpidBuild()) {
                EventInspector.track(screen, paramsWithSrc)
            }
            // Sink failures are logged so that the Dclic send below still happens.
            try {
                sink?.trackPageView(screen, paramsWithSrc)
            } catch (e: Exception) {
                ViewUtils.imageAsset.info(e)
            }
        }

        sendPageDisplay(screen, params)
    }

    fun setFederation(federation: FederationSite) {
        // The default federation is ignored here; only reset(true) reapplies it.
        if (federation != FederationSite.DEFAULT_FEDE) sink?.configure(federation)
    }


    private fun sendPageDisplay(screen: String, params: Map<String, String>) {
        // Page displays go out whenever tracking is allowed; interactions also need the
        // interactions flag.
        if (DclicTracking.isTrackingAllowed() &&
            (screen == "page.display" || FeatureFlags.isDclicInteractionsEnabled())) {
            DclicAnalytics.sendAnalytics(
                data = DclicTracking().build(buildTrackingParams(screen, params))
            )
        }
    }

    private fun buildTrackingParams(
        screen: String,
        params: Map<String, String>,
        read: Boolean = false
    ): HashMap<String, String> {

        val newParams = HashMap<String, String>().apply {
            putAll(params)

            // page.display maps to Page Viewed, or to Page Read when read is true; every other
            // screen name becomes Button Clicked.
            put("page_viewed", when (screen) {
                "page.display" -> when (read) {
                    true -> "Page Read"
                    false -> "Page Viewed".also {
                        // Building a viewed page also starts the read timer; the timer builds its
                        // event with read set to true, so it starts no further timer.
                        scheduleReadTimer(params)
                    }
                }
                else -> "Button Clicked"
            })

            // Global parameters are put last, so they override event keys of the same name.
            globalParams?.let {
                putAll(it as Map<out String, String>)
            }
        }

        return newParams
    }

    // Envoie un « Page Read » une fois le délai configuré écoulé.
    private fun scheduleReadTimer(params: Map<String, String>) {
        // The duration is in seconds; a missing or non-numeric value gives null, and then no timer
        // starts.
        val duration = BadBottomNavigation.helper
            .getConfigValue("DCLIC_TIMER_READ", "timerDuration")
            .toLongOrNull()

        duration?.let {
            subscription = Observable
                .timer(it, TimeUnit.SECONDS)
                .observeOn(Schedulers.io())
                .subscribe {
                    DclicAnalytics.sendAnalytics(
                        data = DclicTracking().build(buildTrackingParams("page.display", params, read = true))
                    )
                }
        }
    }

    fun createHelpIntent(context: Context): Intent {
        // Opens the help page in a web screen with an empty title, taking the URL from a resource
        // string.
        return WebActivity.createIntent(
            context = context,
            title = "",
            url = getDecodedString(R.string.url_aidesdclicfrt)
        )
    }
}
