package app.ui

import android.os.Bundle
import io.reactivex.Observable

/**
 * Contact features of the advisor: ADVISOR_PHONE_NUMBER gives the advisor's phone number (a
 * String, null when the advisor has none) from the advisor information.
 */
class ContactRouter : FeatureLauncher() {

    override fun getFeatureObservable(key: FeatureKey, bundle: Bundle?): Observable<out ApiResult> = when (key) {
        FeatureKey.ADVISOR_PHONE_NUMBER -> SupportStreams().getPhoneNumberStream()
        else -> super.getFeatureObservable(key, bundle)
    }
}
