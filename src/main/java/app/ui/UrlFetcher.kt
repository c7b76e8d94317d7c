/*
 * Opens a connection for a URL and wraps it in a ConnectionResponse. For HTTP connections it first
 * sends a GET restricted to HTML, XML and JSON. The file also defines an Observable extension that
 * stops the stream on a signal and reports errors.
 */
package app.ui

import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

internal class UrlFetcher : Anchor {

    @Throws(IOException::class)
    override fun fetch(url: String): ResourceSource? {
        val conn = URL(url).openConnection()
        val urlConnection = conn as? HttpURLConnection

        // Non-HTTP connections are not connected here and are wrapped as null.
        if (urlConnection != null){
            urlConnection.requestMethod = "GET"
            //Downloads only acceptable mime types
            urlConnection.setRequestProperty("Accept", "text/html,application/xml,application/json")
            urlConnection.connect()
        }

        return ConnectionResponse(urlConnection)
    }
}

/**
 * Stops the stream when the signal emits or completes; a null signal is passed unchanged to
 * takeUntil.
 */
fun Observable<ApiResult>.attachErrorHandler(signal: BehaviorSubject<Unit>?, onError: (Throwable) -> Unit): Observable<ApiResult> = this
    .takeUntil(signal)
    .doOnError { e ->
        onError(e)
    }
