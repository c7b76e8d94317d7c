/*
 * Passes biometric callbacks from FingerprintErrorDialog on to a FingerprintLoginFragment. A
 * successful read animates the card and starts the fragment's biometric login, while cancellation
 * and errors send the user back to the password form. User-facing messages go through
 * BiometricHelper.showMessage, and error code 7 is singled out as too many tries.
 */
package app.ui

import android.content.Context
import com.cm_prod.bad.R
import com.ei.utils.fingerprint.EiFingerprintListener

class FingerprintLoginCallback(private val fragment: FingerprintLoginFragment, card: FingerprintCard, context: Context?) : FingerprintErrorDialog(card, context) {

    override fun onSuccess2() {
        fragment.fingerprintView.setContentVisible(false)
        fragment.fingerprintView.playFingerprintAnimation()
        fragment.authenticate()
        AnalyticsTracker.trackFunction(EncodedStringLoader.getDecodedString(R.string.fingerprint_auth_callback_track_function_3), EncodedStringLoader.getDecodedString(R.string.fingerprint_auth_callback_track_function), EncodedStringLoader.getDecodedString(R.string.fingerprint_auth_callback_track_function_2))
    }

    override fun handleUserCanceled() {
        fragment.showPasswordNestedFragment()
    }

    /**
     * Records the user name that comes with the help event, then takes the success path, so
     * authenticate() logs in with that name.
     */
    override fun onHelp(userName: String?) {
        fragment.userName = userName
        onSuccess2()
    }

    override fun handleResult(i: Int, sequence: CharSequence) {
        super.handleResult(i, sequence)
        // Code 7 gets the too-many-tries message here, and notifyError skips its cancel message
        // for an EIFingerprintException with this same code.
        if (i == 7) {
            BiometricHelper.showMessage(R.string.eh_too_much_tries_error, true, LogLevel.INFO, this.EIFingerprintException(i, sequence))
        }
    }

    override fun postMessage(i: Int, sequence: CharSequence) {
        super.postMessage(i, sequence)
        BiometricHelper.showMessage(R.string.eh_fingerprint_wrong, true, LogLevel.INFO, this.EIFingerprintException(i, sequence))
    }

    override fun onError(e: Exception) {
        // Saving through the fragment also deletes the account's stored fingerprint id and shows
        // the password form with the unknown-error text.
        fragment.saveUser(fragment.user, fragment.getFragmentString(R.string.eh_unknown_error))
        BiometricHelper.showMessage(R.string.eh_too_many_fingerprints, true, LogLevel.WARNING, e)
    }

    override fun notifyError(e: Exception) {
        fragment.showPasswordNestedFragment(fragment.getFragmentString(R.string.eh_fingerprint_not_allowed_error))
        if (e !is EiFingerprintListener.EIFingerprintException || e.errorCode != 7) {
            BiometricHelper.showMessage(R.string.eh_fingerprint_canceled, true, LogLevel.WARNING, e)
        }
    }
}
