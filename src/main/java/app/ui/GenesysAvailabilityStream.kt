/*
 * Chains an availability check after a prior result. An error becomes false and an empty result
 * passes through. Anything else switches to the human-chat availability stream, mapped by
 * ChatPlatformAvailabilityMapper.
 */
package app.ui

import io.reactivex.Observable
import io.reactivex.ObservableSource

internal object GenesysAvailabilityStream : Function1<ApiResult, ObservableSource<out ApiResult>> {
    override fun invoke(result: ApiResult): ObservableSource<out ApiResult> {

        return when (result) {
            is ErrorResult -> Observable.just(SuccessResult(false))
            is EmptyResult -> Observable.just(result)
            else -> ChatStreamManager().getHumanChatAvailabilityStream().observable.map(
                ChatPlatformAvailabilityMapper
            )
        }
    }
}
