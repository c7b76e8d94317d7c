/*
 * Decides how an authorization deep link is handled. It either reuses a pre-check response passed
 * in the intent or fetches one, then routes to a consent screen, native authentication, the
 * post-authentication app, a web fallback or an error redirect. proceed() is the entry point, and
 * the response it obtains is kept in preCheckResponse for onActivityResult and the URI builders to
 * read later. Request codes 91 (native authentication) and 92 (consent) tie the launched screens
 * back to onActivityResult. Whether deepLinkParameters is null decides if fallbacks open an in-app
 * web host or an external ACTION_VIEW link with query parameters appended.
 */
package app.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.webkit.URLUtil
import com.e_i.bad.controls.activities.StartActivity
import java.util.Locale
import app.ui.BadBottomNavigation.TabStore

@Marker2
class AuthFlowActivity : StartActivity() {

    /**
     * Read lazily from the intent on first access; a missing extra or a wrong type yields null
     * instead of throwing.
     */
    private val deepLinkParameters: HashMap<String?, Any?>? by lazy { intent?.getSerializableExtra("DEEP_LINK_PARAMETERS") as? HashMap<String?, Any?> }
    private val badId: String? by lazy { intent.getSerializableExtra("BAD_ID_EXTRA") as? String }

    /**
     * Filled from the intent extra in onCreate and onNewIntent, or by fetchPreCheck, then read by
     * every later routing step and by the URI builders.
     */
    private var preCheckResponse: AuthorizationRequest? = null

    companion object {
        /**
         * NEW_TASK combined with CLEAR_TASK clears the existing task, so this activity starts as
         * the root of a fresh task.
         */
        fun createIntent(context: Context, deepLinkParameters: HashMap<String?, Any?>?, badId: String? = null) =
            Intent(context, AuthFlowActivity::class.java)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK.or(Intent.FLAG_ACTIVITY_CLEAR_TASK))
                .putExtra("DEEP_LINK_PARAMETERS", deepLinkParameters)
                .putExtra("BAD_ID_EXTRA", badId)

        /**
         * Built with null deep link parameters, so later fallbacks for such an intent use the
         * in-app web host branch of buildUriIntent.
         */
        fun createPreCheckIntent(context: Context, preCheckResponse: AuthorizationRequest, badId: String?) =
            createIntent(context, null).apply {
                putExtra("EXTRA_PRE_CHECK_RESPONSE", preCheckResponse)
                putExtra("BAD_ID_EXTRA", badId)
            }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        preCheckResponse = intent.getSerializableExtra("EXTRA_PRE_CHECK_RESPONSE") as? AuthorizationRequest
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        preCheckResponse = intent?.getSerializableExtra("EXTRA_PRE_CHECK_RESPONSE") as? AuthorizationRequest

    }

    /**
     * The elvis operator applies to the result of let, and routeAuthenticationFlow returns Unit,
     * so the second branch runs only when preCheckResponse is null. With no badId, or a stored
     * credential for it, a pre-check is fetched; otherwise badId is attached to nextIntent and the
     * base flow continues.
     */
    override fun proceed() {
        preCheckResponse?.let { routeAuthenticationFlow(it) }
            ?: if (badId == null || CredentialRepository.hasCredentialFor(badId)) {
                showLoading(true)
                fetchPreCheck()
            } else {
                nextIntent.putExtra("BAD_ID_EXTRA", badId)
                super.proceed()
            }
    }


    private fun fetchPreCheck() {
        // Results whose response is not an AuthorizationRequest are ignored. An error is checked
        // first, and only with known users and a post-authentication app does the
        // pre-authenticated data matter.
        StreamCache.requestStream(PrecheckRepository().precheckStream(deepLinkParameters),
            object : BaseRouter() {
                override fun handleCommand(key: StreamKey, result: SuccessResult) {
                    (result.response as? AuthorizationRequest)?.let { response ->
                        preCheckResponse = response
                        when {
                            !response.error.isNullOrEmpty() -> showErrorOrRedirect(response)
                            SecurityFlowHelper.hasUsers() && response.postAuthenticationApplication != null -> {
                                // For example, one pre-authenticated entry whose key matches no
                                // stored account, with the ticket flag off, skips both branches
                                // and reaches launchWebFallback below. A size other than 1,
                                // including null, routes directly.
                                if (response.userPreAuthenticatedData?.size == 1) {
                                    // The flag is written onto the same object stored in
                                    // preCheckResponse, so later steps see it.
                                    response.isTicketAuthentication = hasPreAuthenticatedUser(response)
                                    if (!response.isTicketAuthentication && FeatureFlags.isTicketAuthEnabled()) {
                                        startNativeAuthentication(response)
                                        return@handleCommand
                                    } else if (response.isTicketAuthentication) {
                                        routeAfterPreCheck(appendSavedParameters(response))
                                        return@handleCommand
                                    }
                                } else {
                                    routeAfterPreCheck(appendSavedParameters(response))
                                    return@handleCommand
                                }
                                launchWebFallback(response)
                            }
                            else -> launchWebFallback(response)

                        }
                    }
                }
            })
    }

    /**
     * Accounts match on uniqueId always, and on primaryId only when ticket authentication is
     * enabled; null pre-authenticated data matches nothing.
     */
    private fun hasPreAuthenticatedUser(response: AuthorizationRequest): Boolean {
        return CredentialRepository.getAccounts().any {
            response.userPreAuthenticatedData?.containsKey(it.uniqueId) == true ||
                    (FeatureFlags.isTicketAuthEnabled() && response.userPreAuthenticatedData?.containsKey(it.primaryId) == true)
        }
    }

    /**
     * Any live session is cleaned before native authentication starts, and its result returns
     * through onActivityResult with code 91.
     */
    private fun startNativeAuthentication(response: AuthorizationRequest) {
        if (SessionManager.isSessionAlive()) {
            SessionManager.cleanSession()
        }
        val tabNames = hashMapOf("space" to getString(R.string.analytics_space_tabbar), "subspace" to getString(
            R.string.analytics_subspace_access), "page" to getString(R.string.analytics_page_authentication))

        val intent = AuthHostActivity.buildLaunchIntent(
            context = this,
            oAuth2PrecheckData = response,
            analyticsParams = tabNames,
            deepLinkParameters = deepLinkParameters as HashMap<String, Any>?,
            badId = badId)

        startActivityForResult(intent, 91)
    }

    /**
     * Null or false for showOptInScreen skips the consent screen.
     */
    private fun routeAfterPreCheck(response: AuthorizationRequest) {
        when (response.showOptInScreen) {
            true -> launchOptInScreen(response)
            else -> routeAuthenticationFlow(response)
        }
    }

    private fun launchOptInScreen(response: AuthorizationRequest) {
        // The colour falls back from getStartValue to getFallbackValue to -1.0f. The consent
        // result returns with code 92, and the zero arguments to overridePendingTransition
        // suppress the transition animation.
        val accentColor = getStartValue() ?: getFallbackValue() ?: -1.0f
        val intent = ConsentActivity.createIntent(this, response, accentColor)
        startActivityForResult(intent, 92)
        overridePendingTransition(0, 0)
    }

    /**
     * Tracks the interaction, opens the web fallback URL through openUrl, then finishes this
     * activity.
     */
    private fun launchWebFallback(response: AuthorizationRequest) {
        AnalyticsTracker.trackInteractionIds(
            R.string.analytics_app_global_navigation, R.string.analytics_app_authentication,
            R.string.analytics_action, subspaceId = R.string.analytics_subspace_access, spaceId = R.string.analytics_space_tabbar)
        openUrl(response.webFallbackUrl, deepLinkParameters)
        finish()
    }

    /**
     * Because && binds tighter than ||, the web fallback is chosen when there are no users and
     * reinforced login is required, or whenever there is no post-authentication app. With no users
     * otherwise, a dialog is shown whose button runs the base proceed.
     */
    private fun routeAuthenticationFlow(response: AuthorizationRequest) {
        if (!SecurityFlowHelper.hasUsers() && response.isReinforcedLoginRequired
            || response.postAuthenticationApplication == null) {
            launchWebFallback(response)
        } else if (!SecurityFlowHelper.hasUsers()) {
            BundleHelper.showDialog(this@AuthFlowActivity, ImportantMessageDialog.create(getString(R.string.attention_dialog_title),
                StringTemplate.from(R.string.connect_needed_to_be_connected).bind("appname", Localizer.getDecodedString(com.cyvaren.R.string.app_name)).build().toString(),
                Localizer.getDecodedString(R.string.universal_button_ok), true) { super.proceed() })
            AnalyticsTracker.trackInteractionIds(R.string.analytics_space_tabbar,
                R.string.analytics_details_page, R.string.connect_needed_to_be_connected,
                subspaceId = R.string.analytics_app_global_navigation, spaceId = R.string.analytics_app_global_navigation)
        } else if (canUseOpenSession(response)) {
            launchPostAuthenticationApp(response)
        } else {
            startNativeAuthentication(response)
        }
    }

    /**
     * True only if the response allows it, the session is authenticated, and either reinforced
     * login is not required or the first account has it.
     */
    private fun canUseOpenSession(response: AuthorizationRequest) =
        response.canUseOpenSession && SessionManager.isAuthenticated() &&
                (response.isReinforcedLoginRequired && CredentialRepository().firstAccount()?.run { hasReinforcedLogin() } == true ||
                        !response.isReinforcedLoginRequired)

    /**
     * When the session is to be invalidated, only the tab store's activity class changes and
     * HomeActivity is not started. A recognised scheme other than SPID launches its own intent;
     * anything else goes to LoadingActivity. finishAffinity and finish then close this task's
     * activities.
     */
    private fun launchPostAuthenticationApp(response: AuthorizationRequest) {
        if (response.shouldInvalidateSessionAfterRedirect) {
            BadBottomNavigation.TabStore.activityClass = SingleContentActivity::class.java
        } else {
            startActivity(HomeActivity.createIntent(this, false))
        }
        // True for http and https URLs; any other scheme, or null, gives a NATIVE link in
        // buildSessionIntent.
        val isAbsolute = URLUtil.isNetworkUrl(response.postAuthenticationApplication?.url)
        val link = Link(response.postAuthenticationApplication?.url, Link.LinkType.NATIVE)
        val scheme = LinkScheme.schemeForRequest(link)
        if (scheme != null && scheme != LinkScheme.SPID) {
            startActivity(LinkScheme.intentForScheme(this, scheme))
        } else {
            startActivity(buildSessionIntent( this, response.shouldInvalidateSessionAfterRedirect, isAbsolute ))
        }

        finishAffinity()
        finish()
    }

    /**
     * The URL and parameters come from preCheckResponse, not from the response argument of
     * launchPostAuthenticationApp. In every call path here those are the same object. Invalidating
     * the session also clears the task for the loading screen.
     */
    private fun buildSessionIntent(context: Context, shouldInvalidateSession: Boolean, isAbsolute: Boolean): Intent {
        val link = Link(preCheckResponse?.postAuthenticationApplication?.url,
            if (isAbsolute) Link.LinkType.ABSOLUTE else Link.LinkType.NATIVE, parameters = preCheckResponse?.postAuthenticationApplication?.parameters as HashMap<String, Any>?)
        return LoadingActivity.createIntentWithLinks(context, link, shouldDisconnectOnBackPressed = shouldInvalidateSession).also {
            if (shouldInvalidateSession) {
                it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK.or(Intent.FLAG_ACTIVITY_CLEAR_TASK))
            }
        }
    }

    /**
     * Nothing is shown when deepLinkParameters is null. If a redirect URI can be built, the dialog
     * shows response.message and then opens that URI. Otherwise it shows the error description, or
     * a generic error string when that is null or empty, and then finishes.
     */
    private fun showErrorOrRedirect(response: AuthorizationRequest) {
        deepLinkParameters?.let { params ->
            val errorParams = StringTriple(response.error, response.errorDescription, response.errorUri)
            buildErrorUri(response = response, errorTriple = errorParams, parameters = params)?.let {
                BundleHelper.showDialog(this, DialogFactory2.showError(response.message) {
                    startActivity(Intent(Intent.ACTION_VIEW, it))
                    finish() })
            } ?: BundleHelper.showDialog(this, DialogFactory2.showError(
                response.errorDescription.takeUnless { it.isNullOrEmpty() } ?: Localizer.getDecodedString(R.string.error_key)) {
                finish() })
        }
    }

    private fun appendSavedParameters(response: AuthorizationRequest): AuthorizationRequest {
        if (requestsPaylibActivation(response)) {
            val handler = NfcPaymentLinkHandler()
            val data = handler.getFeatureData(SavedDataAction.RETRIEVE_SAVED_DATA,
                BundleHelper.withSerializable(Bundle(), "BAD_ID_EXTRA", badId))
            (data as? HashMap<*, *>)?.let {
                for ((key, value) in it) {
                    if (Uri.parse(response.postAuthenticationApplication?.url).queryParameterNames.isEmpty()) {
                        response.postAuthenticationApplication?.apply {
                            url += "?$key=$value"
                        }
                    } else {
                        response.postAuthenticationApplication?.apply {
                            url += "&$key=$value"
                        }
                    }
                }
            }
        }
        return response
    }

    /**
     * False when the flag is off or requestedRights is null; otherwise true if any right has the
     * paylib_activation scope.
     */
    private fun requestsPaylibActivation(response: AuthorizationRequest) =
        FeatureFlags.isPaylibEnabled() && response.requestedRights?.any {
            it.scope == "paylib_activation" } == true

    /**
     * For code 91, success opens the post-authentication app, result 42 records a cancellation and
     * opens the web fallback only when deep link parameters exist, and any other result just
     * finishes. For code 92, a refusal redirects with an authentication-cancelled error.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            91 -> {
                when (resultCode) {
                    Activity.RESULT_OK -> preCheckResponse?.let { launchPostAuthenticationApp(it) }
                    42 -> {
                        AnalyticsTracker.trackInteractionIds(R.string.analytics_app_global_navigation,
                            R.string.analytics_app_authentication, R.string.analytics_cancel_authentication)
                        finish()
                        val webFallbackUrl = preCheckResponse?.webFallbackUrl
                        deepLinkParameters?.let { openUrl(webFallbackUrl, it) }
                    }
                    else -> finish()
                }
            }
            92 -> {
                if (resultCode == Activity.RESULT_OK) {
                    preCheckResponse?.let { routeAuthenticationFlow(it) }
                } else {
                    finish()
                    deepLinkParameters?.let { openRedirectUri(preCheckResponse?.redirectUri, StringTriple( Localizer.getDecodedString(R.string.error),
                        Localizer.getDecodedString(R.string.error_authentication_canceled)), it) }
                }
            }
            else -> super.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * When no intent can be built, an error is logged instead of starting anything.
     */
    private fun openUrl(url: String?, parameters: HashMap<String?, Any?>?) {
        buildUriIntent(url, parameters)?.let { startActivity(it) } ?: ErrorLogs.logMessage(Localizer.getDecodedString(R.string.error_message), LogLevel.ERROR)
    }

    /**
     * Null parameters open the URL, even a null one, in HostActivity2 with JavaScript on.
     * Otherwise the result is an external VIEW intent, or null when no base URI exists.
     */
    private fun buildUriIntent(url: String?, parameters: HashMap<String?, Any?>?): Intent? {
        return when (parameters) {
            null -> {
                return Intent(this, HostActivity2::class.java).apply {
                    putExtra("url", url)
                    putExtra("javascript_enabled", true)
                }
            }
            else -> buildRedirectUri(url, preCheckResponse, parameters)?.run { Intent(Intent.ACTION_VIEW, this) }
        }
    }

    private fun buildRedirectUri(url: String?, response: AuthorizationRequest?, parameters: HashMap<String?, Any?>?): Uri? {
        return (url?.takeUnless { it.isEmpty() } ?: response?.redirectUri)?.let {
            Uri.parse(it).buildUpon().apply {
                parameters?.let {
                    for ((key, value) in it) {
                        if (key != Localizer.getDecodedString(R.string.status)) {
                            appendQueryParameter(key, value.toString())
                        }
                    }
                }
                appendQueryParameter(Localizer.getDecodedString(R.string.footer_connected),
                    "true".lowercase(Locale.getDefault()))
                appendQueryParameter("_media", "AN")
            }.build()
        }
    }

    private fun openRedirectUri(redirectUri: String?, errorTriple: StringTriple, parameters: HashMap<String?, Any?>) {
        buildErrorRedirectIntent(redirectUri, errorTriple, parameters)?.let { startActivity(it) } ?:
        ErrorLogs.logMessage(Localizer.getDecodedString(R.string.error_message), LogLevel.ERROR)
    }

    private fun buildErrorRedirectIntent(redirectUri: String?, errorTriple: StringTriple, parameters: HashMap<String?, Any?>): Intent? {
        return buildErrorUri(redirectUri, response = preCheckResponse, errorTriple = errorTriple, parameters = parameters)?.let {
            Intent(Intent.ACTION_VIEW, it)
        }
    }

    /**
     * The base falls back from redirectUri to response.redirectUri as in buildRedirectUri. The
     * status is copied from parameters and becomes "null" when absent. When errorResult is given,
     * its returnMessage replaces the triple's description, and a null error URI becomes an empty
     * string.
     */
    fun buildErrorUri(redirectUri: String? = null, errorResult: ErrorResult? = null, response: AuthorizationRequest?,
                      errorTriple: StringTriple, parameters: HashMap<String?, Any?>): Uri? {
        return (redirectUri?.takeUnless { it.isEmpty() } ?: response?.redirectUri)?.let {
            Uri.parse(it).buildUpon().apply {
                appendQueryParameter(Localizer.getDecodedString(R.string.account_access_paylib_status), parameters[Localizer.getDecodedString(R.string.account_access_paylib_status)].toString())
                appendQueryParameter(Localizer.getDecodedString(R.string.errorCode), errorTriple.first)
                appendQueryParameter(Localizer.getDecodedString(R.string.errorDescription),
                    errorTriple.second.takeIf { errorResult == null } ?: errorResult?.returnMessage)
                appendQueryParameter(Localizer.getDecodedString(R.string.errorUri), errorTriple.third ?: "")
            }.build()
        }
    }

    /**
     * Reports false to StartActivity for this screen.
     */
    override fun isEntryPoint(): Boolean {
        return false
    }
}
