/*
 * Request bound to a Link that keeps the base URL and HTTP client of LinkRequest and sends service
 * errors through ServiceErrorHelper. Its user agent is the inherited one with the result of
 * isNetworkAvailable() appended.
 */
package app.ui

import okhttp3.OkHttpClient
import io.reactivex.ObservableEmitter

class ConfigRequest(link : Link): LinkRequest(link), ServiceErrorHandling {
    override fun getBaseUrl(): String {
        return super.getBaseUrl()
    }

    override fun getClient(): OkHttpClient {
        return super.getClient()
    }

    /**
     * Emit a service response or error
     */
    override fun emitResponse(from: ViewEventSource, emitter: ObservableEmitter<ApiResult>, error: ErrorResult) = ServiceErrorHandling.ServiceErrorHelper.dispatchError(this, from, emitter, error)

    /**
     * The network availability result is concatenated directly onto the inherited user agent, so
     * each call reflects the state at that moment.
     */
    override fun getUserAgent(): String {
        return super.getUserAgent() + isNetworkAvailable()
    }


    }
