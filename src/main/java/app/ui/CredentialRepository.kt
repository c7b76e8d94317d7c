package app.ui

import com.cm_prod.bad.R
import com.google.gson.reflect.TypeToken
import io.reactivex.Observable

/**
 * Saved users of the login screen (pref SAVED_USERS, a list of Account4) and the login calls made
 * for them. The companion reads and writes the list; an instance answers for the current user.
 */
open class CredentialRepository : CacheManager() {

    companion object {
        private const val SAVED_USERS = "SAVED_USERS"
        private const val SAVED_LOGIN_ID = "SAVED_LOGIN_ID"
        private const val REMEMBERED_USERS = "REMEMBERED_USERS"
        private const val LOGIN_COUNT = "LOGIN_COUNT"

        @JvmField
        val instance = CredentialRepository()

        private fun savedUsers(): ArrayList<Account4> =
            SecurePreferences.get(SAVED_USERS, TypeToken.getParameterized(ArrayList::class.java, Account4::class.java)
                as TypeToken<ArrayList<Account4>>, ArrayList())

        private fun storeUsers(users: ArrayList<Account4>) {
            SecurePreferences.put(SAVED_USERS, users)
        }

        /**
         * Saved users, the most recent first. With reinforced login required, only the users
         * that have it are listed.
         */
        @JvmOverloads
        fun getAccounts(reinforcedOnly: Boolean = false): ArrayList<Account4> =
            savedUsers().filterTo(ArrayList()) { !reinforcedOnly || it.hasReinforcedLogin() }

        fun loadAccounts(reinforcedOnly: Boolean = false): ArrayList<Account4> = getAccounts(reinforcedOnly)

        /**
         * With includeNew false, users added but never logged in (type NEW) are left out.
         */
        fun getCredentials(includeNew: Boolean = true): ArrayList<Account4> =
            savedUsers().filterTo(ArrayList()) { includeNew || it.type != Account4.AccountType.NEW }

        fun loadCredentials(): ArrayList<Account4> = getCredentials()

        /**
         * Puts the user first, replacing its earlier entry (same uniqueId, see Account4.equals).
         */
        @JvmStatic
        fun saveAccount(account: Account4) {
            val users = savedUsers()
            users.remove(account)
            users.add(0, account)
            storeUsers(users)
        }

        fun removeAccount(account: Account4) {
            val users = savedUsers()
            if (users.remove(account)) storeUsers(users)
            setRememberEnabled(account.id, false)
        }

        /**
         * True when no id is given or a saved user has it as id or unique id.
         */
        fun hasUser(badId: String?): Boolean = badId == null || hasCredentialFor(badId)

        fun hasCredentialFor(badId: String?): Boolean =
            badId != null && savedUsers().any { badId == it.id || badId.equals(it.uniqueId, true) }

        /**
         * Fingerprint users log in with their fingerprint while biometrics are usable; everyone
         * else with the password form.
         */
        fun getLoginType(account: Account4): LoginMethod =
            if (BiometricHelper.isFingerprintType(account) && !account.requiresFingerprintUpdate()) LoginMethod.FINGERPRINT
            else LoginMethod.PASSWORD

        fun getDefaultMode(): CredentialRepository = instance

        fun getSavedLoginId(): String? = SecurePreferences.get(SAVED_LOGIN_ID, TypeToken.get(String::class.java), "").ifEmpty { null }

        private fun rememberedIds(): HashSet<String> =
            SecurePreferences.get(REMEMBERED_USERS, TypeToken.getParameterized(HashSet::class.java, String::class.java)
                as TypeToken<HashSet<String>>, HashSet())

        fun isRememberEnabled(id: String?): Boolean = id != null && id in rememberedIds()

        /**
         * A remembered id is also kept as the login id to prefill.
         */
        fun setRememberEnabled(id: String?, enabled: Boolean) {
            if (id == null) return
            val ids = rememberedIds()
            if (enabled) ids.add(id) else ids.remove(id)
            SecurePreferences.put(REMEMBERED_USERS, ids)
            if (enabled) SecurePreferences.put(SAVED_LOGIN_ID, id) else if (getSavedLoginId() == id) SecurePreferences.put(SAVED_LOGIN_ID, "")
        }

        fun setRemembered(id: String?, remembered: Boolean) = setRememberEnabled(id, remembered)

        /**
         * Users added on this device who have not logged in yet.
         */
        fun pendingItems(): List<Account4> = savedUsers().filter { it.type == Account4.AccountType.NEW }
    }

    /**
     * The session's user when one is logged in, else the most recent saved user.
     */
    fun getAccount(): Account4? = getSessionAccount() ?: firstAccount()

    fun currentCredential(): Account4? = getAccount()

    fun getAuthenticatedUser(): Account4? = getSessionAccount()

    fun firstAccount(): Account4? = savedUsers().firstOrNull()

    fun readAccount(): Account4? = getAccount()

    fun getSessionAccount(): Account4? =
        SessionManager2.environment?.uniqueId?.let { uniqueId -> savedUsers().firstOrNull { uniqueId.equals(it.uniqueId, true) } }

    fun getAccounts(): ArrayList<Account4> = Companion.getAccounts()

    fun loadAccounts(reinforcedOnly: Boolean): ArrayList<Account4> = Companion.getAccounts(reinforcedOnly)

    fun getCredentials(): ArrayList<Account4> = Companion.getCredentials()

    val isRegistered: Boolean
        get() = savedUsers().any { it.type != Account4.AccountType.NEW }

    fun getLoginCount(): Int = SecurePreferences.get(LOGIN_COUNT, TypeToken.get(Int::class.javaObjectType), 0)

    /**
     * Users whose fingerprint or password must be entered again.
     */
    fun hasPendingCredentials(): Boolean = savedUsers().any { it.requiresFingerprintUpdate() || it.requiresPasswordRetyping() }

    /**
     * The login call (LoginRequest, identification service). On success the session starts with
     * the returned profile, which is the SuccessResult's response.
     */
    fun loginStream(identifier: String, secret: String?, recaptchaToken: String? = null, withAuthCode: Boolean = false,
                    precheck: AuthorizationRequest? = null): CachedRequest {
        val request = LoginRequest(EncodedStringLoader.getDecodedString(R.string.login_request_string), identifier, secret,
            ViewUtils.AppVersion.getVersionName(EIApplication.getAppContext()) ?: "", recaptchaToken,
            withAuthCode = withAuthCode, loginScaMode = precheck?.loginScaMode)
        val events = request.events.map { result ->
            val profile = ((result as? SuccessResult)?.response as? FederationModel)?.objects
            if (profile == null) result else {
                // The demo identifier and password were sent under "demonstration/": the session is a demo.
                profile.isDemo = request.getIsDemonstration()
                startSession(profile)
                SuccessResult(profile, result.headers)
            }
        }
        return CachedRequest(StreamKey("LOGIN_STREAM_ID"), events)
    }

    private fun startSession(profile: UserProfile) {
        SessionManager2.environment = profile
        SessionManager.setSessionEnabled(false)
        SessionManager.setSessionAlive(true)
        SessionManager.initializeSessionTimer()
        SecurePreferences.put(LOGIN_COUNT, getLoginCount() + 1)
    }

    /**
     * Identification with the session id (IdSes cookie) of the session in progress: at session
     * expiry the server closes it.
     */
    fun createStreamKey(sessionId: String): CachedRequest =
        CachedRequest(StreamKey("SESSION_IDENTIFICATION_STREAM_ID"), LoginRequest(sessionId = sessionId).events)

    /**
     * Consent to fingerprint login: the device description and the consent text as shown, both
     * Base64.
     */
    fun createStreamKey(deviceInfo: String, payload: String): CachedRequest =
        CachedRequest(StreamKey("FINGERPRINT_CONSENT_STREAM_ID"), DeviceTextRequest(deviceInfo, payload).events)

    /**
     * The user name of the session's user (UserNameData), for the sensitive security form.
     */
    fun buildLoadRequest(): CachedRequest = CachedRequest(StreamKey("USER_NAME_STREAM_ID"), UserNameRequest().events)

    /**
     * The sensitive security form: the user id and the password typed again.
     */
    fun buildSubmitRequest(userId: String, password: String): CachedRequest =
        CachedRequest(StreamKey("USER_PASSWORD_CHECK_STREAM_ID"), LoginRequest2(userId, password).events, false)

    /**
     * Identification with a PIN code (PIN check before a PIN change) of the user's identifier
     * (sessionid); refresh asks again even when an earlier answer is cached.
     */
    fun ide(sessionid: String?, pincode: String?, uniqueid: String?, refresh: Boolean): CachedRequest {
        val request = LoginRequest(EncodedStringLoader.getDecodedString(R.string.login_request_string), sessionid ?: uniqueid ?: "", pincode,
            ViewUtils.AppVersion.getVersionName(EIApplication.getAppContext()) ?: "", withAuthCode = true)
        return CachedRequest(StreamKey("IDE_STREAM_ID" + uniqueid), request.events, !refresh)
    }

    /**
     * The steps a user must go through after logging in, read from the login profile.
     */
    fun workflowState(profile: UserProfile): LoginWorkflowState = LoginWorkflowState(ArrayList<LoginWorkflow>().apply {
        if (profile.isInReinforcedLoginProcess == true) add(LoginWorkflow.MOBILE_CONFIRMATION)
        if (profile.isBadContractSigned == false) add(LoginWorkflow.BAD_CONTRACT_NOT_SIGNED)
        if (profile.mustMigrateUserId == true) add(LoginWorkflow.MIGRATE_USER_ID)
    })

    /**
     * Identifies again with the session in progress (IdSes cookie) and answers with the login
     * workflow state of the new profile; errors go through errorHandler.
     */
    fun fetchCredentials(errorHandler: LoginErrorsProvider? = null): Observable<ApiResult> {
        val sessionId = WebCookies.getCookieValue(BaseWebService.getDefaultBaseUrl(), "IdSes") ?: ""
        return createStreamKey(sessionId).observable.map<ApiResult> { result ->
            val profile = ((result as? SuccessResult)?.response as? FederationModel)?.objects
            when {
                profile != null -> {
                    startSession(profile)
                    SuccessResult(workflowState(profile))
                }
                result is ErrorResult && errorHandler != null -> errorHandler.map(result)
                else -> result
            }
        }
    }

    fun loginRequest(errorHandler: LoginErrorsProvider? = null): CachedRequest =
        CachedRequest(StreamKey("LOGIN_WORKFLOW_STREAM_ID"), fetchCredentials(errorHandler))

    private var resources: ThemeAttributes2? = null

    fun withResources(resources: ThemeAttributes2?): CredentialRepository = apply { this.resources = resources }

    /**
     * The credentials loaded again after a change (PIN created, operation secured).
     */
    fun build(): Observable<ApiResult> = fetchCredentials()

    /**
     * CAS ticket of the session, for pages opened in a browser tab.
     */
    fun identificationTicketStream(): CachedRequest =
        CachedRequest(StreamKey("IDENTIFICATION_TICKET_STREAM_ID"), WebSocketConnectRequest().events)

    /**
     * Keeps the date of the user's last password change, sent with the next login.
     */
    fun saveCredentials(uniqueId: String?, passwordChangedDate: String?) {
        if (uniqueId == null) return
        SecurePreferences.put("PASSWORD_CHANGED_DATE_" + uniqueId.uppercase(), passwordChangedDate ?: "")
    }

    /**
     * The user card on top of the profile screen.
     */
    fun createHeader(): ListItem3 = getAccount().let { LoginUserForm(it?.userName ?: "", it?.id ?: "", null) }

    /**
     * Loads the saved users off the main thread; the splash waits for it.
     */
    fun observable(): Observable<ApiResult> =
        Observable.fromCallable<ApiResult> { SuccessResult(savedUsers()) }
            .onErrorReturn { ErrorResult(it) }
}
