/*
 * Manages fingerprint-protected keys and an encrypted password for each user. The register and
 * authenticate entry points normalize the user ID, start FingerprintAuthenticator with one of the
 * callback classes and route exceptions to the listener; the decrypt and password callbacks retry
 * through these same methods. The encrypted password and its IV are kept as Base64 in
 * SecurePreferences under the user's scope. Instances also hold a float array and an int array,
 * which interpolate fills by blending two other instances.
 */
package app.ui

import android.util.Base64
import com.google.gson.reflect.TypeToken
import org.json.JSONArray
import org.json.JSONObject
import java.security.InvalidAlgorithmParameterException
import java.security.InvalidKeyException
import java.security.KeyStoreException
import java.security.NoSuchAlgorithmException
import java.security.NoSuchProviderException
import java.security.UnrecoverableKeyException
import java.util.Locale
import com.airbnb.lottie.utils.MiscUtils.lerp
import com.airbnb.lottie.utils.GammaEvaluator.evaluate

class FingerprintHelper {

    companion object {

        /**
         * Returns true for a null receiver as well as for an empty list.
         */
        fun <T> List<T>?.isNullOrEmpty(): Boolean {
            return this == null || this.isEmpty()
        }

        /**
         * A null userID never reaches the authenticator and is reported as a NullPointerException;
         * a failure while starting authentication goes to notifyError.
         */
        fun registerFingerprint(
                userID: String?, listener: FingerprintListenerBase
        ) = userID.normalizeUserId()?.let { userId ->
            try {
                FingerprintAuthenticator.authenticateToEncrypt(
                        userId, true,
                        AuthSuccessCallback(listener)
                )
            } catch (ex: Exception) {
                listener.notifyError(ex)
            }
        } ?: listener.notifyError(NullPointerException("We cannot register a null UserID "))

        /**
         * Key-related failures (invalid, keystore or unrecoverable key) go to onError and any
         * other exception goes to notifyError. A null userID does nothing, and no listener method
         * is called.
         */
        fun authenticateFingerprint(userID: String?, listener: FingerprintResultListener) =
                userID.normalizeUserId()?.let { normalizedUserId ->
                    try {
                        FingerprintAuthenticator.authenticateToEncrypt(
                                normalizedUserId, false,
                                AuthResultCallback(listener)
                        )
                    } catch (ex: Exception) {
                        (ex is InvalidKeyException || ex is KeyStoreException || ex is UnrecoverableKeyException).let {
                            if (it) {
                                listener.onError(ex)
                            } else {
                                listener.notifyError(ex)
                            }
                        }
                    }
                }

        /**
         * The normalized ID and the text are handed to safeLet, and the elvis branch reports a
         * NullPointerException when that yields null. The text is passed as PasswordAuthCallback's
         * second argument and the raw textToEncrypt as its last, which that callback passes back
         * here on a retry.
         */
        fun registerFingerprintPassword(
                userID: String?,
                textToEncrypt: String?,
                numberTries: Int,
                listener: FingerprintListenerBase
        ) = safeLet(userID.normalizeUserId(), textToEncrypt) { userId, password ->
            try {
                // Authenticate and encrypt the text
                FingerprintAuthenticator.authenticateToDecrypt(
                        userId, true, PasswordAuthCallback(listener, password, userId, numberTries, textToEncrypt)
                )
            } catch (ex: Exception) {
                listener.notifyError(ex)
            }
        } ?: listener.notifyError(NullPointerException("We cannot register a null UserID "))

        /**
         * Routes exceptions the same way as authenticateFingerprint. numberTries is carried into
         * DecryptCallback, which calls back here with one fewer try on an invalid operation
         * handle.
         */
        fun authenticateFingerprintPassword(
                userID: String?,
                numberTries: Int,
                listener: FingerprintResultListener
        ) = userID.normalizeUserId()?.let { normalizedUserId ->
            try {
                FingerprintAuthenticator.authenticateToDecrypt(
                        normalizedUserId, false, DecryptCallback(listener, normalizedUserId, numberTries)
                )
            } catch (ex: Exception) {
                (ex is InvalidKeyException || ex is KeyStoreException || ex is UnrecoverableKeyException).let {
                    if (it) {
                        listener.onError(ex)
                    } else {
                        listener.notifyError(ex)
                    }
                }
            }
        }

        /**
         * Uppercases with the device's default locale, so results can differ by locale; "abc"
         * becomes "ABC", and null stays null.
         */
        fun String?.normalizeUserId(): String? {
            return this?.uppercase(Locale.getDefault())
        }

        /**
         * Asks the password cipher provider to create a secret key. Algorithm and provider errors
         * are only logged, and any other exception is rethrown to the caller.
         */
        fun clearFingerprintKey(userID: String) {
            try {
                getPasswordCipherProvider(userID).createSecretKey()
            } catch (ex: Exception) {
                (ex is InvalidAlgorithmParameterException || ex is NoSuchProviderException || ex is NoSuchAlgorithmException).let {
                    if (it) {
                        AppLogger.logException(ex)
                    } else {
                        throw ex
                    }
                }
            }

        }

        /**
         * The ciphertext and the IV go under separate keys in the user's scope, each as Base64
         * text; the ciphertext entry is the one DecryptCallback reads and decodes.
         */
        fun storeEncryptedPassword(userID: String, encryptedText: ByteArray, IV: ByteArray) {
            SecurePreferences.putEncrypted("FINGERPRINT_PWD", Base64.encodeToString(encryptedText, Base64.DEFAULT), userID)
            SecurePreferences.putEncrypted("FINGERPRINT_PWD_IV", Base64.encodeToString(IV, Base64.DEFAULT), userID)
        }

        /**
         * Returns true only when both the ciphertext entry and the IV entry exist; the null
         * default lets a missing entry be detected.
         */
        fun hasStoredPassword(userIDNotNormalized: String): Boolean {
            val userID = userIDNotNormalized.normalizeUserId()
            if (userID != null) {
                val encrypted = SecurePreferences
                        .getEncrypted("FINGERPRINT_PWD", TypeToken.get(String::class.java), null, userID)
                val encrypted1 = SecurePreferences
                        .getEncrypted("FINGERPRINT_PWD_IV", TypeToken.get(String::class.java), null, userID)
                if (encrypted != null && encrypted1 != null) {
                    return true
                }
            }
            return false
        }

        /**
         * Removes both the ciphertext entry and the IV entry from the user's scope.
         */
        fun removeStoredPassword(userIDNotNormalized: String) {
            val userID = userIDNotNormalized.normalizeUserId()
            if (userID != null) {
                SecurePreferences.getStorage().removeScoped("FINGERPRINT_PWD", userID)
                SecurePreferences.getStorage().removeScoped("FINGERPRINT_PWD_IV", userID)
            }
        }

        /**
         * The key alias is the prefix plus the ID as given, for example "FINGERPRINT_PWDABC" for
         * ABC; this method does not normalize the ID.
         */
        internal fun getPasswordCipherProvider(userID: String): KeyStoreCipherProvider {
            return KeyStoreCipherProvider("FINGERPRINT_PWD" + userID)
        }

        /**
         * Uses "FINGERPRINT" plus the ID, an alias separate from the password key.
         */
        internal fun getFingerprintCipherProvider(userID: String): KeyStoreCipherProvider {
            return KeyStoreCipherProvider("FINGERPRINT" + userID)
        }


        /**
         * Converts recursively: nested arrays become lists, objects become maps through
         * FragmentHelper.jsonToMap, and other values are kept as they are. For example,
         * [1,[2],{"a":3}] becomes [1, [2], map of a to 3].
         */
        fun jsonArrayToList(array: JSONArray): MutableList<Any> {
            val list = mutableListOf<Any>()
            for (i in 0 until array.length()) {
                var value = array.get(i)
                if (value is JSONArray) {
                    value = jsonArrayToList(value)
                } else if (value is JSONObject) {
                    value = FragmentHelper.jsonToMap(value)
                }
                list.add(value)
            }
            return list
        }

    }

    /**
     * Values interpolated linearly by [interpolate].
     */
    val colors: FloatArray

    /**
     * Values blended by [interpolate]; their count is [size].
     */
    val positions: IntArray

    /**
     * ctor
     * @param colors the color list
     * @param positions the position list
     */
    constructor(colors: FloatArray, positions: IntArray) {
        // The arrays are stored as given, not copied, so interpolate writes into the arrays the
        // caller passed in.
        this.colors = colors
        this.positions = positions
    }


    /**
     * Gradient lengths
     *
     * @return number of positions
     */
    val size: Int get() = positions.size

    /**
     * Interpolate between two gradients. Will throw an exception
     * if the number of positions in each gradient is different.
     *
     * @param startValue
     * start gradient
     * @param endValue
     * end gradient
     * @param progress
     * interpolation progress
     */
    fun interpolate(startValue: FingerprintHelper, endValue: FingerprintHelper, progress: Float) {
        if (startValue.positions.size != endValue.positions.size) {
            throw IllegalArgumentException(
                    "Cannot interpolate between gradients. Lengths vary (${startValue.positions.size} vs ${endValue.positions.size})")
        }
        // Writes into this instance's arrays, so this instance and both ends need at least
        // startValue.positions.size entries in both colors and positions.
        for (i in 0 until startValue.positions.size) {
            // Colors are blended linearly; at progress 0.25 between 0 and 1 the result is 0.25.
            colors[i] = lerp(startValue.colors[i], endValue.colors[i], progress)
            // Each Int is blended with Lottie's GammaEvaluator.evaluate, which treats it as a
            // packed color.
            positions[i] = evaluate(progress,startValue.positions[i],endValue.positions[i])
        }

    }
}
