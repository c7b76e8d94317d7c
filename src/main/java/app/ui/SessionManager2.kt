/*
 * Holds the current user profile and session info as shared static state, and derives the root URL
 * from them. onDisconnect runs the base disconnect, sometimes only after a stream check, then
 * opens the login or onboarding screen. reset drops the profile and clears the session caches.
 */
package app.ui

import android.content.Context
import android.content.Intent
import android.widget.Toast
import java.util.Locale
import java.util.concurrent.TimeUnit

object SessionManager2 : SessionManager() {
    @JvmStatic
    var sessionInfo: SessionInfo? = null

    @JvmStatic
    var environment: UserProfile? = null

    /** The saved user chosen before login: the screens until login follow their contract type. */
    fun setSessionInfo(contractType: ContractType?) {
        (environment ?: UserProfile().also { environment = it }).contractType = contractType ?: ContractType.PAR
    }

    /**
     * The demo root is used only when a session token exists and the localisation backup is
     * active; otherwise the production root is used.
     */
    private fun resolveDefaultRootUrl(): String =
        if (FeatureFlags.hasSessionToken() && LocalisationBackupStream().isBackupActive()) {
            getDemoRootUrl()
        } else {
            getProdRootUrl()
        }

    /**
     * A root URL set on the profile takes precedence over both defaults.
     */
    @JvmStatic
    fun getRootUrl(): String = environment?.rootUrl ?: resolveDefaultRootUrl()

    @JvmStatic
    fun getDemoRootUrl(): String {
        val demoPrefix = EncodedStringLoader.getDecodedString(R.string.demo_root_url)
        // An empty demo prefix is returned unchanged. For example, prefix "p/" in demo mode gives
        // "p/demonstration/".
        return if (isDemo() && demoPrefix.isNotEmpty()) "${demoPrefix}demonstration/" else demoPrefix
    }

    @JvmStatic
    fun getProdRootUrl(): String {
        val prod = EncodedStringLoader.getDecodedString(R.string.prod_root_url)
        return prod + if (isDemo()) "demonstration/" else ""
    }

    fun isDemo(): Boolean = environment?.isDemo ?: false

    fun clearSessionCaches() {
        StreamCache.cache.evictAll()
        ValidatorRegistry.getValidators().forEach { it.cache.clear() }
        SubscriptionTracker.disposeSubscription()
        BadBottomNavigation.TabStore.resetSelection()
        AnalyticsTracker.clearGlobalParams()
        if (FeatureFlags.isPostboxEnabled(false)) MailNavigationRouter().processFeature(FeatureTask.CLEAN_CACHE)
        if (FeatureFlags.isCleanCacheEnabled()) ScreenRouter().processFeature(FeatureTask.CLEAN_CACHE)
    }

    /**
     * Reads the minutes from the feature flags on each access; for example, 20 minutes gives
     * 1,200,000 ms.
     */
    override val sessionTimeout: Long get() =
        TimeUnit.MINUTES.toMillis(FeatureFlags.sessionTimeoutMinutes().toLong())

    override fun onDisconnect(loginRequested: Boolean) {
        val disconnectMessage = "Votre session a expiré, veuillez vous reconnecter."
        val baseLogoutService = BaseWebService.getDefaultBaseUrl()
        val cookieString = WebCookies.getCookieString(baseLogoutService)

        // When the session cache is enabled and a cookie is present, the base disconnect runs only
        // from the stream callback, and only if the result is an [EmptyResult]. In every other
        // case it runs at once.
        if (FeatureFlags.isSessionCacheEnabled()) {
            if (!cookieString.isNullOrEmpty()) {
                StreamCache.requestStream(
                    CredentialRepository().createStreamKey(cookieString),
                    object : ResultCallback2 {
                        override fun onResult(streamKey: StreamKey, apiResult: ApiResult) {
                            if (apiResult is EmptyResult) {
                                super@SessionManager2.onDisconnect(loginRequested)
                            }
                        }
                    }
                )
            } else {
                super.onDisconnect(loginRequested)
            }
        } else {
            super.onDisconnect(loginRequested)
        }

        if (loginRequested) {
            ViewUtils.KeyframeGroup.runOnMainThread {
                showSessionExpiredToast(disconnectMessage)
            }
        }

        // Opening the login screen and resetting analytics do not wait for the stream result
        // above.
        openLoginScreen(loginRequested)
        AnalyticsTracker.reset(true)
    }

    private fun showSessionExpiredToast(message: String) {
        // Nothing is shown when the application context is null. The accessibility text joins
        // "Alerte" and the message with a period.
        MyApplication.getAppContext()?.let { context ->
            val alert = "Alerte"
            Toast.makeText(context, message, Toast.LENGTH_LONG).apply {
                AccessibilityItem.setToastDescription(this, listOf(alert, message).joinToString("."))
            }.show()
        }
    }

    private fun openLoginScreen(loginRequested: Boolean) {
        SessionManager.createLoginIntent(loginRequested)?.also { intent ->
            MyApplication.getInstance().startActivity(intent)
        }
    }
    override fun createLoginIntent(loginRequested: Boolean): Intent {
        val application = MyApplication.getInstance()
        // Onboarding is chosen only when it has not been seen and is enabled; otherwise the
        // authentication host screen is used.
        val intent = when {
            ConsentPreferences2().hasSeenOnBoarding.not() && FeatureFlags.isOnboardingEnabled() ->
                OnboardingActivity2.createIntent(
                    application.applicationContext,
                    OnboardingActivity2.defaultScreen(),
                )
            else -> AuthHostActivity.buildLaunchIntent(application.applicationContext)
        }
        if (loginRequested.not()) {
            intent.putExtra(
                "com.ei.controls.activities.EIActivity.EXTRA_START_CONTEXT",
                "com.ei.controls.activities.EIActivity.FROM_DISCONNECTION"
            )
        }
        // NEW_TASK is needed to start from the application context, and CLEAR_TASK removes the
        // existing back stack.
        return intent.apply {
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
        }
    }


    /**
     * Base reset runs first. Dropping the profile then makes isDemo and getRootUrl fall back to
     * their defaults, and after that the caches are cleared.
     */
    override fun reset() {
        super.reset()
        environment = null
        clearSessionCaches()
    }

    override fun onSessionReset() {
        StreamCache.requestStream(StreamSource().pingStream())
    }

    /**
     * Sets the default locale, writes it into the configuration of both the given context and the
     * application, then refreshes the application's locale if it is a [MyApplication].
     */
    fun setAppLocale(context: Context, locale: Locale) {
        Locale.setDefault(locale)

        val contexts = listOf(context, MyApplication.getInstance())
        contexts.forEach {ctx ->
            val config = ctx.resources.configuration.apply {
                this.locale = locale
            }
            ctx.resources.updateConfiguration(config, ctx.resources.displayMetrics)
        }

        (MyApplication.getInstance() as? MyApplication)?.updateLocale()
    }

    fun onSessionStarted() {}

}
