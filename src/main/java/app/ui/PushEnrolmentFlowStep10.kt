/*
 * Works as a two-argument error callback bound to a nonce. It logs the code, message and nonce at
 * error level, then still emits a SuccessResult and completes the emitter.
 */
package app.ui

import io.reactivex.ObservableEmitter

internal class PushEnrolmentFlowStep10(
    private val nonce: String,
    private val emitter: ObservableEmitter<ApiResult>
) : Function2<Int?, String?, Unit> {

    override fun invoke(integer: Int?, s: String?) {
        ErrorLogs.logMessage(StringTemplate.of(StringResources.getDecodedString(R.string.spid_richie_update_pin_error))
            .put("code", integer.toString())
            .put("message", s ?: "null")
            .put("nonce", nonce)
            .build().toString(), LogLevel.ERROR)
        emitter.onNext(SuccessResult())
        emitter.onComplete()
    }
}
