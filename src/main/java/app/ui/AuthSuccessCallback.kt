/*
 * Reacts to a successful fingerprint authentication by calling onReset on the listener. The result
 * is ignored, and any exception from the listener propagates.
 */
package app.ui

import android.annotation.SuppressLint
import android.hardware.fingerprint.FingerprintManager

@SuppressLint("NewApi", "ParcelCreator")
class AuthSuccessCallback(private val listener: FingerprintListenerBase
) : FingerprintAuthCallback(listener) {

    override fun onAuthenticationSucceeded(result: FingerprintManager.AuthenticationResult) {
        listener.onReset()
    }

}
