/*
 * Singleton that starts fingerprint authentication with a cipher tied to a per-uuid key, for
 * encrypting or decrypting a stored secret. Both authenticate methods first cancel any request in
 * flight. Each then stores a fresh CancellationSignal, which cancelAuthentication shares, and
 * builds the cipher. Only after that do they call FingerprintManager.authenticate, and only if
 * USE_FINGERPRINT is granted. Key and cipher errors reach the caller as exceptions before any
 * authentication starts.
 */
package app.ui

import android.content.Context
import android.hardware.fingerprint.FingerprintManager
import android.os.CancellationSignal
import android.text.TextUtils
import android.util.Base64
import com.google.gson.reflect.TypeToken
import javax.crypto.SecretKey

object FingerprintAuthenticator {
	/**
	 * Holds only the latest request's signal, so cancelAuthentication affects only the newest
	 * request.
	 */
	private var cancellationSignal: CancellationSignal? = null

	fun isAvailable(disabled: Boolean): Boolean {
		return !disabled && isHardwareReady
	}

	private val isHardwareReady: Boolean
		get() {
			val fingerprintManager = fingerprintManager
			if (fingerprintManager != null) {
				val context: Context = EIApplication.getAppContext()
				// All three checks must pass: the permission is granted, the sensor is present and
				// at least one fingerprint is enrolled.
				return BundleHelper.hasPermission("android.permission.USE_FINGERPRINT", context) && fingerprintManager.isHardwareDetected && fingerprintManager.hasEnrolledFingerprints()
			} else {
				throw NullPointerException()
			}
		}

	private val fingerprintManager: FingerprintManager?
		get() {
			// Tries the app context's system service first, then falls back to a lookup by class
			// on the application instance.
			val mgr = EIApplication.getAppContext().getSystemService("fingerprint") as? FingerprintManager
			return mgr ?: EIApplication.getInstance().getSystemService(FingerprintManager::class.java)
		}

	/**
	 * With clearCache, a new password key is always created. Otherwise the stored password key is
	 * tried, then the fingerprint key. If both are missing, the first lookup's exception is
	 * rethrown. A new key from the fingerprint provider is created only when neither lookup
	 * returned a key and the first one did not throw. For example, if the password lookup throws
	 * and the fingerprint lookup returns null, the original exception is thrown.
	 */
	@Throws(Exception::class)
	fun authenticateToEncrypt(uuid: String, clearCache: Boolean, callback: FingerprintAuthCallback) {
		val cancellationSignal = this.cancellationSignal
		if (cancellationSignal != null) {
			cancellationSignal.cancel()
		}
		this.cancellationSignal = CancellationSignal()
		var passwordKey = FingerprintHelper.getPasswordCipherProvider(uuid)
		var secretKey: SecretKey? = null
		if (clearCache) {
			secretKey = passwordKey.createSecretKey()
		} else {
			var exception: Exception? = null
			try {
				secretKey = passwordKey.secretKey
			} catch (e: Exception) {
				exception = e
			}
			if (secretKey == null) {
				// passwordKey is reassigned so the cipher below is built from the same provider
				// the key came from.
				passwordKey = FingerprintHelper.getFingerprintCipherProvider(uuid)
				try {
					secretKey = passwordKey.secretKey
				} catch (e2: Exception) {
					ViewUtils.ImageAsset.info(e2)
				}
				if (secretKey == null && exception != null) {
					throw exception
				} else if (secretKey == null) {
					secretKey = passwordKey.createSecretKey()
				}
			}
		}
		// The cipher is built before the permission check, so key errors are thrown even when
		// authentication will not start.
		val cipher = passwordKey.createCipher(true, secretKey, null)
		val hasPermission = BundleHelper.hasPermission("android.permission.USE_FINGERPRINT", EIApplication.getAppContext())
		if (hasPermission) {
			val manager = fingerprintManager
			if (manager != null) {
				// Flags are 0 and the handler is null; results arrive through callback.
				manager.authenticate(FingerprintManager.CryptoObject(cipher), this.cancellationSignal, 0, callback, null)
			}
		}
	}

	/**
	 * With clearCache, an encrypt cipher is created instead of a decrypt one. Otherwise the IV
	 * saved under FINGERPRINT_PWD_IV for this uuid is Base64-decoded and used to set up the
	 * decrypt cipher. A missing IV ends in the exception below before any authentication starts.
	 */
	@Throws(Exception::class)
	fun authenticateToDecrypt(uuid: String, clearCache: Boolean, callback: FingerprintManager.AuthenticationCallback) {
		val cancellationSignal = this.cancellationSignal
		if (cancellationSignal != null) {
			cancellationSignal.cancel()
		}
		this.cancellationSignal = CancellationSignal()
		val passwordKey = FingerprintHelper.getPasswordCipherProvider(uuid)
		val cipher = if (clearCache) {
			passwordKey.createEncryptCipher()
		} else {
			val encrypted = SecurePreferences.getEncrypted("FINGERPRINT_PWD_IV", TypeToken.get(String::class.java), "", uuid) as String
			if (TextUtils.isEmpty(encrypted)) {
				// No stored IV: fail the same way as an invalid key
				val invalidKey = try {
					val jClass = Class.forName("java.security.InvalidKeyException")
					jClass.getDeclaredConstructor().newInstance() as Throwable
				} catch (e: Throwable) {
					// Unwraps a reflection failure to its cause, so the caller sees the underlying
					// exception rather than the reflection wrapper.
					throw e.cause ?: e
				}
				throw invalidKey
			}
			// Flag 0 is Base64.DEFAULT.
			passwordKey.createDecryptCipher(Base64.decode(encrypted, 0))
		}
		val hasPermission = BundleHelper.hasPermission("android.permission.USE_FINGERPRINT", EIApplication.getAppContext())
		if (hasPermission) {
			val manager = fingerprintManager
			if (manager != null) {
				manager.authenticate(FingerprintManager.CryptoObject(cipher), this.cancellationSignal, 0, callback, null)
			}
		}
	}

	/**
	 * Cancels only the most recent request and leaves the signal in place. The next authenticate
	 * call cancels it again, which has no further effect, before replacing it.
	 */
	fun cancelAuthentication() {
		val cancellationSignal = this.cancellationSignal
		if (cancellationSignal != null) {
			cancellationSignal.cancel()
		}
	}
}
