/*
 * Turns a successful session result into a PfmSelectionService built from its root URL, user id
 * and authorization, runs the stored call on it and returns that service's event stream; other
 * results are re-emitted alone.
 */
package app.ui

import io.reactivex.Observable
import io.reactivex.ObservableSource

class WebServiceCallMapper(private val webservice: (PfmSelectionService) -> Unit) : (ApiResult) -> ObservableSource<out ApiResult> {

    override fun invoke(it: ApiResult): ObservableSource<out ApiResult> {
        return when (it) {
            is SuccessResult -> {
                // A SuccessResult here must carry ApiSessionInfo, since the plain cast throws
                // otherwise.
                val selectionService = (it.response as ApiSessionInfo).let {
                    PfmSelectionService(it.rootUrl, it.userId, it.authorization)
                }
                // The stored call runs before events is returned, and each success creates a fresh
                // service, so calls never share one.
                webservice(selectionService)
                selectionService.events
            }
            else -> Observable.just(it)
        }
    }
}
