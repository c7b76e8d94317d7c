package app.ui

import io.reactivex.Observable
import io.reactivex.ObservableSource

internal class ClearTermsFlagMapper(
    private val chatStreamManager: ChatStreamManager
) : Function1<ApiResult, ObservableSource<out ApiResult>> {
    override fun invoke(result: ApiResult): ObservableSource<out ApiResult> {

        if (result is SuccessResult)
            // On success only, runs the close-chat observable with showCsat off. The result
            // passes through unchanged.
            return Observable.wrap(chatStreamManager.buildCloseChatObservableOf(showCsat = false))
                .ignoreElements()
                .andThen(Observable.just(result))

        return Observable.just(result)
    }
}
