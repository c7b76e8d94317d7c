/*
 * On success, copies the encrypted session id from the SessionId response into the shared
 * SessionConfig. It then re-emits the result unchanged.
 */
package app.ui

import io.reactivex.Observable
import io.reactivex.ObservableSource

internal class SessionIdUpdater(
    private val data: SessionConfig
) : Function1<ApiResult, ObservableSource<out ApiResult>> {
    override fun invoke(result: ApiResult): ObservableSource<out ApiResult> {

        if (result is SuccessResult) {
            data.idSes = (result.response as SessionId).idSesEncrypted
        }
        return Observable.just(result)
    }
}
