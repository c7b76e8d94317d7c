/*
 * The previous success payload is the installation random. With the device id, delivery method,
 * action and both hidden key/value pairs, it builds an ActionRequest whose mapped events are
 * returned. Each successful event has its server public key hash checked by
 * AuthToken.isReservedId. A failed check shows an error and swaps the event for an ErrorResult,
 * and all other events pass through.
 */
package app.ui

import io.reactivex.Observable
import io.reactivex.ObservableSource

// Sends the action request and rejects responses whose server public key hash does not check out
internal class PushEnrolmentFlowStep5(
    private val method: DeliveryInfo.DeliveryMethod?,
    private val action: ActionRequest.Action?,
    private val inputHiddenKey: String?,
    private val inputHiddenValue: String?,
    private val backupInputHiddenKey: String?,
    private val backupInputHiddenValue: String?,
    private val flow: PushEnrolmentFlow
) : Function1<ApiResult, ObservableSource<out ApiResult>> {

    override fun invoke(d: ApiResult): ObservableSource<out ApiResult> {
        if (d is SuccessResult) {
            // The cast throws if a SuccessResult carries a non-String payload.
            val installationRandom = d.response as String
            val deviceId = AuthToken.getDeviceId()
            return ActionRequest(
                installationRandom,
                deviceId,
                method,
                action,
                inputHiddenKey,
                inputHiddenValue,
                backupInputHiddenKey,
                backupInputHiddenValue
            ).events
                .map { p0: ApiResult ->
                    var result = p0
                    if (p0 is SuccessResult) {
                        // A null ParseResult passes the nullable cast, but the !! below then
                        // throws inside map, which ends the stream with an error.
                        val parseResult =
                            p0.response as ParseResult?
                        if (!AuthToken.isReservedId(parseResult!!.objects.serverPublicKeyHash)) {
                            flow.showError(R.string.spid_confirm_error_key)
                            // The replacement ErrorResult is built with no arguments, so the cause
                            // is reported to the user only through showError.
                            result = ErrorResult()
                        }
                    }
                    return@map result
                }
        } else {
            return Observable.just<ApiResult>(d)
        }
    }
}
