/*
 * Emits the received string wrapped in a SuccessResult as the only item, then completes the
 * emitter.
 */
package app.ui

import io.reactivex.ObservableEmitter

internal class PushEnrolmentFlowStep7(
    private val emitter: ObservableEmitter<ApiResult>
) : Function1<String, Unit> {

    override fun invoke(s: String) {
        emitter.onNext(SuccessResult(s))
        emitter.onComplete()
    }
}
