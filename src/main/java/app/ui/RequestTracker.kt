/*
 * Starts stream loads for a link on behalf of a DynamicLoadingErrorFragment and forwards success
 * and error results to a MapResultListener. LoadListener records each subscription in the tracker,
 * keeping one live Disposable per key plus one unkeyed slot.
 */
package app.ui

import io.reactivex.disposables.Disposable

class RequestTracker(private val fragment: DynamicLoadingErrorFragment) {

    var pendingRequest: Disposable? = null
    val pendingRequests = HashMap<Int, Disposable>()

    /**
     * A null key uses the single unkeyed slot, so the next unkeyed load cancels it.
     */
    fun load(link: Link, key: Int? = null, listener: MapResultListener) {
        StreamCache.requestStream(SpidLinkResolver().createSpidFlow(link, fragment, fragment.response2), LoadListener(listener, key, this))
    }

    class LoadListener(private val listener: MapResultListener, private val key: Int?, private val owner: RequestTracker) : CancelableListener {

        /**
         * Result types other than success and error are ignored.
         */
        override fun onResult(streamKey: StreamKey, result: ApiResult) {
            when (result) {
                is SuccessResult -> {
                    listener.onResponse(result)
                }
                is ErrorResult -> {
                    listener.onError(result)
                }
                else -> {}
            }
        }

        /**
         * Example: two loads with key 3. The second subscription disposes the first and replaces
         * it in pendingRequests[3]. Entries are not removed here once finished.
         */
        override fun onSubscribe(disposable: Disposable) {
            if (key != null) {
                owner.pendingRequests[key]?.dispose()
                owner.pendingRequests[key] = disposable
            } else {
                owner.pendingRequest?.dispose()
                owner.pendingRequest = disposable
            }
        }
    }

}
