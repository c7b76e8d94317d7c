package app.ui

/**
 * Where requests go and who they are for: the session's environment (from the login answer),
 * its root url (the environment's `root_url`, else the app's setting, see [SessionManager2]),
 * the session token and the web app's base url.
 */
object ApiHostProvider {

    @JvmStatic
    fun getEnvironment(): UserProfile? = SessionManager2.environment

    @JvmStatic
    fun getRootUrl(): String = SessionManager2.getRootUrl()

    @JvmStatic
    fun getSessionInfo(): SessionInfo? = SessionManager2.sessionInfo

    /** The current session token, empty when there is no session. */
    @JvmStatic
    fun getSessionToken(): String = EIApplication.getSessionToken()?.toString().orEmpty()

    @JvmStatic
    fun getBaseUrl(): String? = MyApplication.getInstance().getBaseUrl()
}
