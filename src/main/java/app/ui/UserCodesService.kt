package app.ui

import io.reactivex.ObservableEmitter

/**
 * Customer fields come from the session's user profile, and the error path and base URL both depend on
 * isInBackup.
 */
class UserCodesService(private val isInBackup: Boolean = false) : BaseRequest(StringResources.getDecodedString(R.string.url_customer)) {
    init {
        // When no customer is found, none of these parameters are added and the request is sent
        // without them.
        SessionManager2.environment?.run {
            addParameter("fedeCode", codeFede)
            addParameter("userId", id)
            addParameter("bankCode", codeBank)
            addParameter("branchCode", codeBranch)
            addParameter("regionalCode", codeRegional)
        }
    }

    override fun getResponseType(): Parser<LocationsResponse> = responseType()

    fun responseType(): TypedResponseParser<LocationsResponse> = TypedResponseParser(LocationsResponse::class.java)

    // The production root is only used in backup mode with a session token and no live session
    override fun getBaseUrl(): String = if (isInBackup && FeatureFlags.hasSessionToken() && !SessionManager.isSessionAlive()) SessionManager2.getProdRootUrl() else SessionManager2.getDemoRootUrl()

    /**
     * Outside backup mode, errors go to LocalisationBackupStream instead of the inherited
     * emission. In backup mode the base handling applies.
     */
    override fun emitResponse(viewEventSource: ViewEventSource, emitter: ObservableEmitter<ApiResult>, throwable: ErrorResult) {
        if (!isInBackup) {
            LocalisationBackupStream().handleEvent(viewEventSource, emitter, throwable)
        } else super.emitResponse(viewEventSource, emitter, throwable)
    }

    /**
     * Every status code is treated as success.
     */
    override fun isSuccess(code: Int): Boolean = true
    override fun isSynchronous(): Boolean = false
}
