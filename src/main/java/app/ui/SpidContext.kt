/*
 * Holds a lazily built shared HTTP client and a deep-link flag.
 */
package app.ui

import okhttp3.OkHttpClient

object SpidContext {
    @JvmStatic
    val spidClient : OkHttpClient by lazy {
        EIApplication.getInstance().createRequest().newBuilder().apply {
            // Needs one existing interceptor and inserts this one second-to-last.
            interceptors().add(interceptors().size - 1, CookieInterceptor())
        }.build()
    }


    @JvmField
    var fromDeeplink = false
}
