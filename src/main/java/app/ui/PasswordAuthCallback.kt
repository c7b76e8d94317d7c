/*
 * After fingerprint authentication, encrypts the given text with the authenticated cipher and
 * passes the user ID, the ciphertext and the cipher's IV to onResult.
 */
package app.ui

import android.annotation.SuppressLint
import android.hardware.fingerprint.FingerprintManager
import javax.crypto.IllegalBlockSizeException
import javax.crypto.spec.IvParameterSpec

@SuppressLint("NewApi")
class PasswordAuthCallback(
        private val listener6: FingerprintListenerBase,
        private val textToEncrypt: String,
        private val userID: String,
        private val numberTries: Int,
        private val password: String?
) : FingerprintAuthCallback(listener6) {
    override fun onAuthenticationSucceeded(result: FingerprintManager.AuthenticationResult) {
        try {
            val bytes = result.cryptoObject.cipher.doFinal(
                    textToEncrypt.toByteArray()
            )

            // The IV is read back from the cipher after doFinal, because decrypting later needs it
            // along with the ciphertext.
            val iv = result.cryptoObject.cipher.getParameters().getParameterSpec(IvParameterSpec::class.java).getIV()
            listener6.onResult(userID, bytes, iv)
        } catch (ex: IllegalBlockSizeException) {
            val message = ex.cause?.message
            // equals on a nullable String is null-safe, so a missing cause goes to notifyError. A
            // retry passes the password field back as the text to encrypt. Only
            // IllegalBlockSizeException is caught here; other exceptions propagate.
            if (message.equals("Invalid operation handle") && numberTries > 0) {
                FingerprintHelper.registerFingerprintPassword(userID, password, numberTries - 1, listener6)
            } else {
                listener6.notifyError(ex)
            }
        }

    }

}
