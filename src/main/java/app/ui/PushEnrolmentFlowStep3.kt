/*
 * A successful previous step leads to a signed token built from a new installation random, a
 * transaction created for the unique id, and the PIN, which is then sent in a PinCodeRequest. When
 * that request succeeds, the auth_client_state cookie of the default base URL is stored under the
 * unique id, and a CredentialRepository built with the given resources takes over the stream.
 * Failures pass through unchanged at each stage.
 */
package app.ui

import io.reactivex.Observable
import io.reactivex.ObservableSource

// Signs the PIN credentials and then loads the credentials with the given resources
internal class PushEnrolmentFlowStep3(
    private val uniqueId: String,
    private val pinCode: String,
    private val resources: ThemeAttributes2?
) : Function1<ApiResult, ObservableSource<out ApiResult>> {

    override fun invoke(d: ApiResult): ObservableSource<out ApiResult> {
        if (d is SuccessResult) {
            // The cast sits outside the try below, so a payload that is not PinCredentials throws
            // to the caller instead of being caught.
            with(d.response as PinCredentials) {
                try {
                    // This one installation random is passed to the transaction, the token and the
                    // request alike.
                    val installationRandom = AuthToken.generateRandomNumber()
                    val response =
                        AuthToken.createIdnTransaction(installationRandom, uniqueId)
                    val signature = AuthToken.buildToken(
                        uniqueId,
                        pinCode,
                        installationRandom,
                        response
                    )
                    val data = AuthToken.serializeData(response)
                    return PinCodeRequest(
                        signature,
                        data,
                        installationRandom
                    ).events
                        .flatMap {
                            if (it is SuccessResult) {
                                // stateStore must be non-null when the PinCodeRequest succeeds.
                                // Otherwise the !! throws inside flatMap and the subscriber gets
                                // an error instead of a result.
                                PushEnrolmentFlow.stateStore!!.put(
                                    uniqueId,
                                    WebCookies.getCookieValue(
                                        BaseWebService.getDefaultBaseUrl(),
                                        "auth_client_state"
                                    )
                                )
                                return@flatMap CredentialRepository()
                                    .withResources(resources)
                                    .build()
                            } else {
                                return@flatMap Observable.just<ApiResult>(it)
                            }
                        }

                } catch (e: Exception) {
                    // Only exceptions raised while building the token and request are caught here,
                    // not errors inside the returned stream. A new PushEnrolmentFlow instance
                    // shows the error, and the caller receives an ErrorResult built with no
                    // arguments.
                    PushEnrolmentFlow().showError(R.string.error_unknown, false, e)
                    return Observable.just<ApiResult>(ErrorResult())
                }
            }
        } else {
            return Observable.just<ApiResult>(d)
        }
    }
}
