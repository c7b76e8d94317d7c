package app.ui

/**
 * Listener of the login web service (LoginRequest): besides the WebServiceListener calls, it gets
 * the parsed login answer, the version check (status, message, url) and the additional return code
 * and message.
 */
interface BaListener : WebServiceListener {
    fun onBaLoaded(
        userData: UserProfile?,
        versionStatus: Int,
        versionMessage: String?,
        versionUrl: String?,
        additionalReturnCode: Int,
        additionalMessage: String?
    )
}
