/*
 * After fingerprint authentication, decrypts the password stored for a user with the authenticated
 * cipher and passes the plaintext to onHelp. Keystore failures go to onError, to a retry or to
 * notifyError, depending on the message of the exception's cause.
 */
package app.ui

import android.annotation.SuppressLint
import android.hardware.fingerprint.FingerprintManager
import android.util.Base64
import com.google.gson.reflect.TypeToken
import javax.crypto.IllegalBlockSizeException

@SuppressLint("NewApi")
class DecryptCallback(
    private val resultListener: FingerprintResultListener,
    private val userID: String,
    private val numberTries: Int
) : FingerprintAuthCallback(resultListener) {
    override fun onAuthenticationSucceeded(result: FingerprintManager.AuthenticationResult) {
        try {
            val encryptedPwd = SecurePreferences
                .getEncrypted(
                    "FINGERPRINT_PWD", TypeToken.get(String::class.java),
                    "", userID
                )
            // The stored value is Base64 text, so it is decoded before the cipher from the
            // authentication result decrypts it.
            val decryptedBytes = result.cryptoObject.cipher.doFinal(
                Base64.decode(encryptedPwd, Base64.DEFAULT)
            )
            this@DecryptCallback.resultListener.onHelp(String(decryptedBytes))
        } catch (ex: IllegalBlockSizeException) {
            val message = ex.cause?.message
            // Only the cause's exact message selects a branch; a null cause or message falls
            // through to notifyError.
            if (message == "Key user not authenticated") {
                this@DecryptCallback.resultListener.onError(ex)
            } else if (message == "Invalid operation handle") {
                // Each retry starts a fresh authentication with one fewer try, so with numberTries
                // 2 a third consecutive handle failure is reported.
                if (numberTries > 0) {
                    FingerprintHelper.authenticateFingerprintPassword(
                        userID,
                        numberTries - 1,
                        resultListener
                    )
                } else {
                    this@DecryptCallback.resultListener.notifyError(ex)
                }
            } else {
                this@DecryptCallback.resultListener.notifyError(ex)
            }
        } catch (ex: Exception) {
            // Any other failure is logged and reported to the listener.
            AppLogger.logException(ex)
            this@DecryptCallback.resultListener.notifyError(ex)
        }
    }


}
