package app.ui

import io.reactivex.ObservableEmitter
import io.reactivex.Observable

open class CachedRequest(
    val request: StreamKey = StreamKey("NO_ID"),
    val observable: Observable<out ApiResult>,
    private val deferred: Boolean = true
) {

    /** The request's results, as StreamCache shares them. */
    @Suppress("UNCHECKED_CAST")
    val stream: Observable<ApiResult>
        get() = observable as Observable<ApiResult>

    /** The results through StreamCache (see [buildObservable]), which shares them by request id. */
    @Suppress("UNCHECKED_CAST")
    fun observe(): Observable<ApiResult> = buildObservable() as Observable<ApiResult>

    /** The same as [observe]: StreamCache already shares one request among its subscribers. */
    val sharedStream: Observable<ApiResult>
        get() = observe()

    fun buildObservable(): Observable<out ApiResult> {

        // Only requests with a real id and deferred set go through StreamCache; all others return
        // observable directly.
        return if( (request.id != "NO_ID") && deferred ) { //On met en cache UNIQUEMENT ce qui a un id
            Observable.create({ emitter -> subscribe(this, emitter) })
        } else {
            observable
        }
    }

    private fun subscribe(
        cachedRequest: CachedRequest,
        emitter: ObservableEmitter<ApiResult>
    ) {
        StreamCache.requestStream(cachedRequest, ObserverAdapter(emitter))
    }

    private class ObserverAdapter(private val observer: ObservableEmitter<ApiResult>) : ResultCallback2 {

        /**
         * The key is dropped and only the result is forwarded to the emitter.
         */
        override fun onResult(key: StreamKey, result: ApiResult) {
            observer.onNext(result)
        }
    }
}
