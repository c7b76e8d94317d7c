/*
 * For a successful ApiSessionInfo response with a non-null rootUrl, has a new PinningManager apply
 * its pin for that URL; every other result is ignored.
 */
package app.ui

object TrackEventLogger : (ApiResult) -> Unit {

    override fun invoke(it: ApiResult) {
        if (it is SuccessResult) {
            val sessionInfo = it.response as? ApiSessionInfo
            sessionInfo?.rootUrl?.let {
                PinningManager().applyPinForUrl(it)
            }
        }
    }
}
