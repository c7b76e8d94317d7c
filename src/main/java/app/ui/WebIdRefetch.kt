/*
 * Used as a reactive flat-map step: a successful result is replaced by the event stream of a new
 * WebIdRequest for the stored webId, and any other result is re-emitted alone through
 * Observable.just.
 */
package app.ui

import io.reactivex.Observable
import io.reactivex.ObservableSource

class WebIdRefetch(private val webId: String) : (ApiResult) -> ObservableSource<out ApiResult> {

    override fun invoke(it: ApiResult): ObservableSource<out ApiResult> {
        return if (it is SuccessResult) WebIdRequest(webId).events else Observable.just(it)
    }
}
