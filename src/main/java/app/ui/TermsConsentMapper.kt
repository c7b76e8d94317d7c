/*
 * On a successful consent post, updates the cached consent list for the check-terms stream and
 * emits that list as the new success response. Other results pass through.
 */
package app.ui

import io.reactivex.Observable
import io.reactivex.ObservableSource

internal class TermsConsentMapper(
    private val chatStreamManager: ChatStreamManager
) : Function1<ApiResult, ObservableSource<out ApiResult>> {
    override fun invoke(result: ApiResult): ObservableSource<out ApiResult> {

        if (result is SuccessResult) {

            val consent = result.response as? UserConsent

            val list =
                chatStreamManager.getCacheEntry(StreamKey("IRCC_CHECK_TERMS_STREAM_ID")) as? ArrayList<UserConsent>

            // Replace the cached consent that has the same version
            if ((consent != null) && (list != null)) {

                list.replaceMatching(
                    consent,
                    SameVersionPredicate(consent)
                )
            }
            // The list is emitted even when the response was not a UserConsent. If no list is
            // cached, the SuccessResult wraps null.
            return Observable.just(SuccessResult(list))
        }
        return Observable.just(result)
    }
}
