/*
 * Subclasses PicassoApplication to supply its configuration objects, run startup work and turn
 * stored session state into short strings for the base class. attachBaseContext installs MultiDex
 * before the superclass sees the context, and onCreate then runs its registrations in a fixed
 * order, with some steps gated by FeatureFlags or analytics consent. The session getters all read
 * the PreferenceStore2 singleton and the list kept under "SAVED_USERS", falling back to fixed
 * strings such as "N/A" or "1" when either is missing. The companion forwards EIApplication's
 * statics and exposes static entry points that reset stored settings or clear a fixed set of
 * preference keys.
 */
package app.ui

import okhttp3.OkHttpClient
import okhttp3.Interceptor
import android.content.Context
import android.util.Pair
import androidx.fragment.app.FragmentManager
import androidx.multidex.MultiDex
import app.ui.Account4.AccountType
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.util.Locale

open class MyApplication : PicassoApplication() {
    protected fun createComponent(): LifecycleRegistry {
        return LifecycleRegistry()
    }

    /**
     * Each call builds a fresh LifecycleRegistry through createComponent rather than reusing one.
     */
    override fun createSessionConfig(): ApplicationInitializer {
        return createComponent()
    }

    /**
     * Hands back the single SessionManager2 object, not a new instance per call.
     */
    override fun createUiConfig(): SessionManager {
        return SessionManager2
    }

    /**
     * Goes through initAcra, so asking for this config also creates the PreferenceStore2 instance
     * and starts its two background threads.
     */
    override fun createSecurityConfig(): ForegroundTracker {
        return initAcra()
    }

    override fun createReportConfig(): DiagnosticsReport {
        return ExtraLifecycleRegistry()
    }

    override fun attachBaseContext(base: Context) {
        // MultiDex has to be installed before any class from a secondary dex file is loaded, which
        // is why it runs ahead of the other setup and the super call.
        MultiDex.install(base)
        AppInitializer.requireContext(base)
        super.attachBaseContext(base)
    }

    override fun onCreate() {
        super.onCreate()
        CustomTabsLauncher.NavigationListener.PreferenceScreen()
        CoroutineDispatchers.setDispatchers()
        TempFileCleaner.clearTempFiles(this)
        // Flags are initialized here, before isDebugBuild and isProdRqtEnvironment are queried
        // further down.
        FeatureFlags.initSpIDFeatureFlags(this)
        SpidRouteHelper.registerRoutes()
        if (FeatureFlags.isDebugBuild()) {
            // Only debug builds register the LYF_PAY module.
            ModuleLauncher.register(ModuleRouter().getModule(AppModule.LYF_PAY))
        }
        if (DclicAnalytics.isConsentGranted()) {
            // Analytics start only when consent is already granted at launch.
            AnalyticsTracker.init()
        }
        if (FeatureFlags.isProdRqtEnvironment()) {
            // Runs only in the prod RQT environment.
            SpidValidator.configure(this, false, SpidValidator.Severity.WARNING)
        }
        BundleHelper.register(
            Options.Builder()
                .setAnchor(UrlFetcher())
                .build()
        )
    }

    override fun getFilesDirName(): String = "pdfs/"

    /**
     * Neither thread is joined, so the store is returned while both helpers may still be running
     * alongside the rest of startup.
     */
    protected fun initAcra(): PreferenceStore2 {
        val preferenceStore: PreferenceStore2
        preferenceStore = PreferenceStore2.createInstance()
        Thread(ViewHelper2()).start()
        Thread(ThemeHelper()).start()
        return preferenceStore
    }

    override fun onSessionStart() {
        // Logs before cleaning so the message is written even if the clean fails.
        SessionLogger.logCleanSession("MyApplication cleanCaches has been called")
        SessionManager.cleanSession()
    }

    override fun showDialog(fragmentManager: FragmentManager, dialogHost: DialogHost2) {
        PermissionDialogs.showPermissionDialog(fragmentManager, dialogHost)
    }

    override fun getDefaultLocale(): Locale? = LanguageRegistry.getLocale()

    fun updateLocale() {
        // defaultLocale resolves to getDefaultLocale, so the locale from LanguageRegistry is
        // copied into EIApplication, and only when this is called.
        EIApplication.locale = defaultLocale
    }

    override fun getRequestParams(): HashMap<String, String>? {
            // The pinned map is loaded only while the flag is on; otherwise the base class gets
            // null.
            if (FeatureFlags.isRequestParamsEnabled()) {
                return PinningManager().loadPins()
            }
            return null
        }

    override fun filterRequest(request: OkHttpClient): OkHttpClient {
        // newBuilder works on a copy, so the passed client keeps its own interceptor list and only
        // the returned client gets the extra interceptor.
        val requestBuilder = request.newBuilder()
        val interceptorPosition =
            Math.max(0, requestBuilder.interceptors().size - 1)
        var sessionInterceptor: Interceptor = SessionCookieInterceptor()

        val developerModeRouter: DeveloperModeRouter = DeveloperModeRouter()
        // In developer mode the cookie interceptor from the feature menu replaces
        // SessionCookieInterceptor, but only if the menu actually returns one.
        if (developerModeRouter.canProcessFeature(FeatureTask.DEVELOPER_MODE_IS_AVAILABLE)) {
            val interceptor: Interceptor? = developerModeRouter.getFeatureMenu(
                DeveloperModeInterceptor.DEVELOPER_MODE_COOKIE_INTERCEPTOR
            )
            if (interceptor != null) {
                sessionInterceptor = interceptor
            }
        }
        requestBuilder.interceptors().add(interceptorPosition, sessionInterceptor)
        return requestBuilder.build()
    }

    override fun getAppKey(): String = getString(com.cyvaren.R.string.app_name)

    /**
     * The parameterized TypeToken carries the generic ArrayList<Account4> type, so getObject can
     * rebuild the stored list instead of an untyped one.
     */
    private fun getSavedUsers(preferenceStore: PreferenceStore2): ArrayList<Account4>? {
        var users =
            TypeToken.getParameterized(
                ArrayList::class.java, Account4::class.java
            ) as TypeToken<ArrayList<Account4>?>?
        if (users !is TypeToken<*>) users = null
        if (users != null) {
            // The default is null, so null comes back when no list is stored.
            return preferenceStore.getObject<ArrayList<Account4>?>(
                "SAVED_USERS",
                users,
                null
            )
        }
        return null
    }

    /**
     * Gives the active session's uniqueId, otherwise the saved users' ids joined by ", ", "No
     * saved users" for an empty list, or "N/A" when there is no list or no store.
     */
    override fun getServerUrl(): String {
            var serverUrl: String
            val preferenceStore: PreferenceStore2? = PreferenceStore2.getInstance()
            if (preferenceStore != null && preferenceStore.hasActiveSession() && preferenceStore.getSession() != null) {
                serverUrl = "" + PreferenceStore2.getInstance().getSession()!!.uniqueId
            } else if (preferenceStore != null) {
                val savedUsers = getSavedUsers(preferenceStore)
                if (savedUsers != null) {
                    if (savedUsers.isEmpty()) {
                        serverUrl = "No saved users"
                    } else {
                        // Example: saved users with ids "11" (DEFAULT), "22" (NEW) and "33"
                        // (PIN_CODE) give "11, 33"; a non-empty list where every user is NEW gives
                        // an empty string.
                        serverUrl = joinUsers(savedUsers, object : Function1<Account4, String> {
                            public override fun invoke(user: Account4): String {
                                return user.getUniqueId()
                            }
                        })
                    }
                } else {
                    serverUrl = "N/A"
                }
            } else {
                serverUrl = "N/A"
            }
            return serverUrl
        }

    // Joins the transformed values of all users whose type is not NEW, separated by ", "
    private fun joinUsers(users: ArrayList<Account4>, transform: Function1<Account4, String>): String {
        val builder = StringBuilder()
        val filteredUsers = ArrayList<Account4>()
        for (user in users) {
            if (user.getType() != AccountType.NEW) {
                filteredUsers.add(user)
            }
        }
        for (user in filteredUsers) {
            // The separator goes before every entry but the first, so no trailing ", " is left.
            if (builder.length > 0) {
                builder.append(", ")
            }
            builder.append(transform.invoke(user))
        }
        return builder.toString()
    }

    override fun getBaseUrl(): String? {
            val baseUrl = getString(R.string.baseUrl)
            // An empty baseUrl resource falls back to the default base URL with the web_app_url
            // path appended; any other value is returned unchanged.
            if (baseUrl.isEmpty()) {
                return BaseWebService.getDefaultBaseUrl() + getString(R.string.web_app_url)
            }
            return baseUrl
        }

    /**
     * Same shape as getServerUrl, using fullName and user names, but any stored session counts
     * here, active or not.
     */
    override fun getOptionalHeader(): String? {
            var username: String?
            val preferenceStore: PreferenceStore2? = PreferenceStore2.getInstance()
            if (preferenceStore != null && preferenceStore.getSession() != null) {
                username = "" + preferenceStore.getSession()!!.fullName
            } else if (preferenceStore != null) {
                val savedUsers = getSavedUsers(PreferenceStore2.getInstance())
                if (savedUsers != null) {
                    if (savedUsers.isEmpty()) {
                        username = "No saved users"
                    } else {
                        username = joinUsers(savedUsers, object : Function1<Account4, String> {
                            public override fun invoke(user: Account4): String {
                                return user.getUserName()
                            }
                        })
                    }
                } else {
                    username = "N/A"
                }
            } else {
                username = "N/A"
            }
            return username
        }

    override fun getProtocolVersion(): String {
            val preferenceStore: PreferenceStore2? = PreferenceStore2.getInstance()
            // "1" means no store, "2" an active session, "3" a store without one.
            return if (preferenceStore == null) "1" else if (preferenceStore.hasActiveSession()) "2" else "3"
        }

    /**
     * Maps the type of the saved user matching the current session to a code: DEFAULT "2",
     * FINGERPRINT "3", PIN_CODE "4", PASSWORD_AND_PIN_CODE "5"; no store, no list, no match or any
     * other type gives "1".
     */
    override fun getAppVersion(): String {
            val preferenceStore: PreferenceStore2? = PreferenceStore2.getInstance()
            if (preferenceStore != null && preferenceStore.getSession() != null && preferenceStore.hasActiveSession()) {
            }
            if (preferenceStore == null) return "1"
            val users = getSavedUsers(preferenceStore)
            if (users != null) {
                var i: Account4? = null
                val iterator: Iterator<Account4> = users.iterator()
                while (iterator.hasNext()) {
                    val next: Account4 = iterator.next()
                    // The loop stops at the first match, so if two saved users share an id, the
                    // earlier one decides the code.
                    if (next.getUniqueId() == preferenceStore.getSession()?.uniqueId) {
                        i = next
                        break
                    }
                }
                val user = i
                if (user != null) {
                    val accountType = user.getType()
                    // For enum constants identity (===) and equality agree, so this is an ordinary
                    // type check.
                    if (accountType === AccountType.DEFAULT) {
                        return "2"
                    } else if (accountType === AccountType.FINGERPRINT) {
                        return "3"
                    } else if (accountType === AccountType.PIN_CODE) {
                        return "4"
                    } else if (accountType === AccountType.PASSWORD_AND_PIN_CODE) {
                        return "5"
                    }
                }

                return "1"
            }

            return "1"
        }

    override fun getSdkVersion(): String {
            val pfmAppSettings: RequestState? = PreferenceStore2.getInstance()
                ?.getSettings()
            // "1" when the store or its settings are missing, otherwise "3" if the settings are
            // enabled and "2" if not.
            return if (pfmAppSettings == null) "1" else if (pfmAppSettings.enabled) "3" else "2"
        }

    override fun getOptionalParam(): String? {
            val headers: ArrayList<Pair<String?, String?>> = ArrayList<Pair<String?, String?>>()
            resources
            // Expects PreferenceStore2.getInstance() to be set, since its result is used here
            // without a check; a stored null flag reads as false.
            headers.add(
                Pair<String?, String?>(
                    "auto_logout",
                    if (PreferenceStore2.getInstance().getObject(
                            "DECONNEXION_AUTOMATIC",
                            TypeToken.get<Boolean?>(Boolean::class.javaPrimitiveType),
                            false
                        ) ?: false
                    ) "YES" else "NO"
                )
            )
            headers.add(
                Pair<String?, String?>(
                    "saved_users",
                    Gson().toJson(getSavedUsers(PreferenceStore2.getInstance()))
                )
            )
            val optionalParam: StringBuilder = StringBuilder()
            for (header: Pair<String?, String?> in headers) {
                optionalParam.append(header.first)
                optionalParam.append("=")
                optionalParam.append(header.second)
                // Every pair ends with a newline, including the last.
                optionalParam.append("\n")
            }

            return optionalParam.toString()
        }

    companion object {
        /**
         * The application's statics for Kotlin callers (Java reaches EIApplication's through this
         * class).
         */
        fun getAppContext(): Context = EIApplication.getAppContext()

        /**
         * Returns the same instance as getApplication.
         */
        fun getInstance(): EIApplication = EIApplication.getInstance()

        fun getApplication(): EIApplication = EIApplication.getInstance()

        fun getLocale(): Locale = EIApplication.getLocale()

        @JvmStatic
        fun get(): MyApplication = EIApplication.getInstance() as MyApplication

        /**
         * Run off the main thread at start (ViewHelper2): clears what an earlier session left.
         */
        @JvmStatic
        fun initSession2() {
            SessionManager.cleanSession()
        }

        /**
         * Run off the main thread at start (ThemeHelper): builds the HTTP client once, so the
         * first request does not wait for it.
         */
        @JvmStatic
        fun buildHttpClient() {
            // The safe call makes this do nothing when no instance exists yet.
            EIApplication.getInstance()?.createRequest()
        }

        /**
         * Makes sure the feature flags can be read (their resources set), e.g. before logging.
         */
        @JvmStatic
        fun initialize() {
            FeatureFlags.initialize(getAppContext())
        }

        private fun registerHttpInterceptor() {
            // Replaces the stored settings with a new RequestState, so getSdkVersion stops
            // answering "1" and reports "2" or "3" from its enabled value.
            PreferenceStore2.getInstance().setSettings(RequestState())
        }

        private fun clearPreferenceKeys() {
            // Removing SAVED_USERS and DECONNEXION_AUTOMATIC among others makes the getters above
            // fall back to their defaults, such as "N/A" when there is no session.
            PreferenceStore2.getInstance().removeKeys(
                arrayOf(
                    "PFM_INIT_CATEGORIES_VERSION",
                    "PFM_REST_CATEGORIES_VERSION",
                    "PFM_REST_CATEGORIES",
                    "USER_CIN",
                    "USER_NAME",
                    "SAVED_USERS",
                    "FINGERPRINT_PWD",
                    "FINGERPRINT_PWD_IV",
                    "ALREADY_CLIENT",
                    "ORDER_NOTIFICATION_CHOICE",
                    "DECONNEXION_AUTOMATIC",
                    "USE_MAIL",
                    "SECURITY_TUTORIAL_SHOWED_DATE",
                    "LAST_ACTUS_DATE",
                    "FIVORY_TUTORIAL_SHOWED_DATE",
                    "FIVORY_ALREADY_SUBSCRIBE_CLICKED_DATE",
                    "IS_CARD_USER",
                    "IS_DIGIPASS_USER",
                    "HAS_SEEN_ON_BOARDING"
                )
            )
        }

        @JvmStatic
        fun setUpInterceptors() {
            registerHttpInterceptor()
        }

        @JvmStatic
        fun clearPreferences() {
            clearPreferenceKeys()
        }
    }
}
