/*
 * Handles a successful fingerprint authentication by calling onSuccess2 on the listener and
 * ignoring the authentication result.
 */
package app.ui

import android.annotation.SuppressLint
import android.hardware.fingerprint.FingerprintManager

@SuppressLint("NewApi", "ParcelCreator")
class AuthResultCallback(private val resultListener: FingerprintResultListener
) : FingerprintAuthCallback(resultListener) {

    override fun onAuthenticationSucceeded(result: FingerprintManager.AuthenticationResult?) {
        try {
            resultListener.onSuccess2()
        } catch (e: Exception) {
            // A failure inside the listener is only logged, not rethrown.
            AppLogger.logException(e)
        }
    }
}
