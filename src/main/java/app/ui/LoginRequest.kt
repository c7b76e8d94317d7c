/*
 * Builds the login web-service call in four forms: a token login (_wsversion 5), a password login
 * (_wsversion 2), a ticket login (_wsversion 5), and a session form that adds no parameters of its
 * own but stores an IdSes cookie and switches to GET. Every non-session constructor first calls
 * addClientInfo and then adds its own parameters, and several optional values are added only when
 * non-null. isDemo, derived from the user and password, moves getBaseUrl under demonstration/.
 * onParse fills a UserDataParser and posts its fields to the BaListener through publishHandler.
 */
package app.ui

import com.cm_prod.bad.R
import java.util.Locale
import org.xml.sax.InputSource

open class LoginRequest : PlainWebService {

    /**
     * True only in the session constructor, and getHttpMethod reads it to choose GET.
     */
    private val isSubst: Boolean

    private val ideListener: BaListener?

    private var isDemo = false
        get() = field

    /**
     * Token login: the auth code uses cv AN2 and is derived from transactionToken. random and
     * passwordChangedDate go to addParameter even when null, while recaptchaToken, origin and
     * loginScaMode are skipped when null.
     */
    constructor(
        ticketUrl: String,
        baId: String,
        szusessionToken: String? = null,
        appVersion: String,
        recaptchaToken: String? = null,
        transactionToken: String,
        transactionData: String,
        random: String? = null,
        authMode: AuthMethod,
        passwordChangedDate: String?,
        userId: String,
        origin: String? = null,
        loginScaMode: String? = null,
        oauthParams: Map<String, Any>? = null,
        tmxId: String? = null,
        account: BaListener? = null
    ) : super(ticketUrl, account) {
        isSubst = false
        ideListener = account
        isDemo = isDemoUser(baId, szusessionToken)

        addClientInfo(baId, appVersion)
        // The timestamp string is made once and handed to addAuthCode, which uses that same value
        // both to derive the code and as the timestamp parameter, so the two always match.
        addAuthCode(baId, "AN2", transactionToken, System.currentTimeMillis()
            .toString())
        addParameter("_wsversion", "5")
        addParameter("worldId", EncodedStringLoader.getDecodedString(R.string.device_registration_request_add_parameter))
        addParameter("transactionToken", transactionToken)
        addParameter("transactionData", transactionData)
        addParameter("random", random)
        addParameter("validationCounter", "0")
        addParameter("authMode", authMode)
        addParameter("passwordChangedDate", passwordChangedDate)
        addParameter("userId", userId)
        if (recaptchaToken != null) {
            addParameter("g-recaptcha-response", recaptchaToken)
        }
        if (origin != null) {
            addParameter("origin", origin)
        }
        if (loginScaMode != null) {
            addParameter("login_sca_mode", loginScaMode)
        }
        addOAuthParams(oauthParams)
        addTmxId(tmxId)
    }

    /**
     * Password login: userId carries a token resolved from baId rather than baId itself. The
     * password and its AN1 auth code are sent only when szusessionToken is non-null, and
     * withAuthCode=false keeps _cm_pwd but leaves out cv, code and timestamp.
     */
    constructor(
        ticketUrl: String,
        baId: String,
        szusessionToken: String? = null,
        appVersion: String,
        recaptchaToken: String? = null,
        authClientState: String? = null,
        withAuthCode: Boolean = true,
        origin: String? = null,
        loginScaMode: String? = null,
        oauthParams: Map<String, Any>? = null,
        tmxId: String? = null,
        account: BaListener? = null
    ) : super(ticketUrl, account) {
        isSubst = false
        ideListener = account
        isDemo = isDemoUser(baId, szusessionToken)

        addClientInfo(baId, appVersion)
        addParameter("_wsversion", "2")
        val authToken: String = SecurityFlowHelper.resolveToken(baId)
        addParameter("userId", authToken)

        if (szusessionToken != null) {
            addParameter("_cm_pwd", szusessionToken)
            if (withAuthCode) {
                addAuthCode(baId, "AN1", szusessionToken, System.currentTimeMillis()
                    .toString())
            }
        }
        // Uppercasing with Locale.ENGLISH makes the value independent of the device locale, which
        // for example avoids the Turkish dotted capital I.
        addParameter("_cible", EncodedStringLoader.getDecodedString(R.string.login_request_add_parameter).uppercase(Locale.ENGLISH))
        if (recaptchaToken != null) {
            addParameter("g-recaptcha-response", recaptchaToken)
        }
        if (authClientState != null) {
            addParameter("auth_client_state", authClientState)
        }
        if (origin != null) {
            addParameter("origin", origin)
        }
        if (loginScaMode != null) {
            addParameter("login_sca_mode", loginScaMode)
        }
        addOAuthParams(oauthParams)
        addTmxId(tmxId)
    }

    /**
     * Ticket login: _cm_user is sent empty, demo mode is always off, and ticket and webfarm_origin
     * are added even when null.
     */
    constructor(
        ticketUrl: String,
        appVersion: String,
        recaptchaToken: String? = null,
        ticket: String?,
        webfarmOrigin: String?,
        account: BaListener? = null
    ) : super(ticketUrl, account) {
        isSubst = false
        ideListener = account
        isDemo = false

        addClientInfo("", appVersion)
        addParameter("_wsversion", "5")
        addParameter("worldId", EncodedStringLoader.getDecodedString(R.string.device_registration_request_add_parameter))
        addParameter("ticket", ticket)
        addParameter("webfarm_origin", webfarmOrigin)
        if (recaptchaToken != null) {
            addParameter("g-recaptcha-response", recaptchaToken)
        }
    }

    // Session variant: the session id is sent as the IdSes cookie and the request uses GET
    constructor(
        ticketUrl: String = EncodedStringLoader.getDecodedString(R.string.login_request_string),
        sessionId: String,
        account: BaListener? = null
    ) : super(ticketUrl, account) {
        isSubst = true
        ideListener = account
        isDemo = false

        // All whitespace is removed from the session id, so " ab c " becomes the cookie
        // IdSes=abc;.
        val cookie = "IdSes=" + Regex("\\s+").replace(sessionId, "") + ";"
        // clearCookies runs before the new cookie is stored, and when buildRequest returns null
        // the IdSes cookie is never stored at all.
        WebCookies.clearCookies()
        val url = buildRequest()
        if (url != null) {
            WebCookies.storeCookie(url, cookie)
        }
    }

    /**
     * Both comparisons ignore case, and both the user and the password must match. A null password
     * does not match a non-null decoded value, so the result is then false.
     */
    private fun isDemoUser(user: String, password: String?): Boolean {
        return user.equals(EncodedStringLoader.getDecodedString(R.string.login_request_equals_2), true) &&
                password.equals(EncodedStringLoader.getDecodedString(R.string.login_request_equals), true)
    }

    /**
     * Shared by every non-session constructor. It ends with addBackupCall, which may append
     * backup_call.
     */
    fun addClientInfo(user: String, appVersion: String) {
        addParameter("_cm_user", user)
        addParameter("applicationCode", SecurityFlowHelper.getApplicationCode())
        addParameter("platform", FirebaseTokenSource.getPlatform())
        addParameter("deviceId", AuthToken.getDeviceId())
        addParameter("_appversion", appVersion)
        addBackupCall()
    }

    /**
     * The code is derived from neoPrime, requestUuid, the fixed prefix AN, the timestamp and
     * restNet. cv carries restNet, which this class's constructors set to AN1 or AN2.
     */
    fun addAuthCode(neoPrime: String, restNet: String, requestUuid: String, timestamp: String) {
        addParameter("cv", restNet)
        val authToken: String = SecurityFlowHelper.deriveCode(neoPrime, requestUuid, "AN", timestamp, restNet)
        addParameter("code", authToken)
        addParameter("timestamp", timestamp)
    }

    /**
     * Each entry is sent with an oauth_ prefix, so the key state becomes oauth_state. A null map
     * adds nothing.
     */
    private fun addOAuthParams(oauthParams: Map<String, Any>?) {
        if (oauthParams != null) {
            for (entry in oauthParams.entries) {
                addParameter("oauth_" + entry.key, entry.value)
                // result of this comparison is not used
                entry.key == EncodedStringLoader.getDecodedString(R.string.login_request)
            }
        }
    }

    /**
     * tmx_id depends only on the feature flag: when the flag is on, the parameter is added even if
     * tmxId is null.
     */
    private fun addTmxId(tmxId: String?) {
        if (FeatureFlags.isTmxEnabled()) {
            addParameter("tmx_id", tmxId)
        }
    }

    override fun getBaseUrl(): String {
        // The suffix is appended as it is, so a base URL ending in / gives .../demonstration/.
        return if (isDemo) {
            super.getBaseUrl() + "demonstration/"
        } else {
            super.getBaseUrl()
        }
    }

    override fun getHttpMethod(): WebService.HttpMethod {
        return if (isSubst) {
            WebService.HttpMethod.GET
        } else {
            super.getHttpMethod()
        }
    }

    override fun onParse(parser: InputSource): Boolean {
        var result = false
        val loginResponse = UserDataParser()
        if (BundleHelper.parseXml(parser, loginResponse, this)) {
            result = true
            publishHandler.post(Runnable { notifyLoaded(this@LoginRequest, loginResponse) })
        }
        return result
    }

    override fun createResponse(): XmlResponseHandler<out ResponseBase<*>> = UserDataParser()

    fun getParams(): List<RequestParameter> = requestParameters

    fun getHeaders(): List<android.util.Pair<String, String>> = headerParameters

    /**
     * Headers and request parameters are appended from the pair, and a null pair or a null side is
     * skipped. No check for duplicates is made.
     */
    fun addParams(pair: android.util.Pair<ArrayList<android.util.Pair<String, String>>, ArrayList<RequestParameter>>?) {
        if (pair != null && pair.first != null) {
            headerParameters.addAll(pair.first)
        }
        if (pair != null && pair.second != null) {
            requestParameters.addAll(pair.second)
        }
    }

    /**
     * backup_call is added at most once: the none check stops a second call from adding it again.
     */
    fun addBackupCall() {
        if (LocalisationBackupStream().isBackupActive()) {
            val trackId = (requestParameters.none { it.name == "backup_call" })
            if (trackId) {
                addParameter("backup_call", 1)
            }
        }
    }

    override fun getResponseType(): Parser<*> {
        return createResponse()
    }

    override fun isSuccess(eventCode: Int): Boolean {
        // Accepts whatever the base class accepts, plus event code 2000 when the feature flag
        // allows it. Because && binds tighter than ||, the flag only matters for code 2000.
        return super.isSuccess(eventCode) || eventCode == 2000 && FeatureFlags.isCode2000Accepted()
    }

    fun getIsDemonstration(): Boolean {
        return isDemo
    }

    companion object {
        private fun notifyLoaded(request: LoginRequest, response: UserDataParser) {
            if (request.ideListener != null) {
                request.ideListener.onBaLoaded(response.userData, response.ver_status, response.ver_msg, response.ver_url, response.additionalReturnCode, response.additionalMessage)
            }
        }
    }
}
