package app.ui

import io.reactivex.ObservableEmitter

abstract class BaseRequest(url: String?, listener: WebServiceListener? = null) : RequestBase(url, listener), ServiceErrorHandling {

    /** Whether a response may answer a later identical request; the requests that say no override it. */
    open fun isCacheable(): Boolean = true

    /**
     * The base URL always comes from SessionManager2; the url argument does not set it.
     */
    override fun getBaseUrl(): String {
        return SessionManager2.getRootUrl()
    }

    override fun getUserAgent(): String? {
        // Every request's user agent ends with the services tag.
        return super.getUserAgent() + ServiceErrorHandling.ServiceErrorHelper.getServicesTag(this)
    }

    override fun emitResponse(source: ViewEventSource, emitter: ObservableEmitter<ApiResult>, error: ErrorResult) {
        ServiceErrorHandling.ServiceErrorHelper.dispatchError(this, source, emitter, error)
    }

}
