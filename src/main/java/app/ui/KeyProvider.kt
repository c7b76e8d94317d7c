/*
 * Builds a Triple DES key from a key derived with PBKDF2. The password for that derivation joins a
 * fixed string, an OS id, the preferences name and an install id. The salt and the install id are
 * random, made on first use and kept in the preferences. DesKeyHolder.key is built once, on first
 * access. deriveKey and buildPassword cache their results until clearKeys resets them, and
 * clearKeys leaves an already built DesKeyHolder.key unchanged.
 */
package app.ui

import android.util.Base64
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException
import java.security.SecureRandom
import java.security.spec.InvalidKeySpecException
import java.util.UUID
import javax.crypto.SecretKey
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.DESedeKeySpec
import javax.crypto.spec.PBEKeySpec

object KeyProvider {
  object DesKeyHolder {
    /**
     * Triple DES key built from the derived key, or null if it could not be built.
     */
    val key: SecretKey? by lazy(DesKeyProvider)
  }

  private object DesKeyProvider : () -> SecretKey? {
    override fun invoke(): SecretKey? {
      return try {
        val factory = SecretKeyFactory.getInstance("DESede")
        // DESedeKeySpec reads the first 24 of the 32 derived bytes; a null derived key makes it
        // throw, and the catch turns that into a null result.
        val spec = DESedeKeySpec(KeyDerivation.deriveKey())
        factory.generateSecret(spec)
      } catch (e: Exception) {
        // Only these four types are logged; any other exception still yields null.
        if (e is InvalidKeySpecException || e is NoSuchAlgorithmException || e is InvalidKeyException || e is NullPointerException) {
          ViewUtils.log.error(e)
        }
        null
      }
    }
  }

  object KeyDerivation {
    /**
     * Each is computed at most once per process and is null when no preferences are available.
     */
    private val salt: ByteArray? by lazy(SaltProvider())
    private val installId: String? by lazy(InstallIdProvider())
    private var cachedKey: ByteArray? = null
    private var cachedPassword: String? = null
    fun setCachedKey(key: ByteArray?) {
      cachedKey = key
    }

    fun setCachedPassword(password: String?) {
      cachedPassword = password
    }

    /**
     * Derives a 256-bit key from the password and the stored salt with PBKDF2.
     * The result is cached; null if the derivation failed.
     */
    fun deriveKey(): ByteArray? {
      var key: ByteArray? = cachedKey
      // After a failed derivation the cache stays null, so the next call tries again.
      if (key == null) {
        try {
          val factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1")
          // 1024 iterations with a 256-bit output give a 32-byte encoded key.
          val spec = PBEKeySpec(buildPassword()?.toCharArray(), salt, 1024, 256)
          key = factory.generateSecret(spec).encoded
        } catch (e: Exception) {
          if (e is NoSuchAlgorithmException || e is InvalidKeySpecException || e is NullPointerException) {
            ViewUtils.log.error(e)
          }
        }
        cachedKey = key
      }
      return key
    }

    fun buildPassword(): String? {
      var password: String? = cachedPassword
      if (password == null) {
        // A null install id is appended as the text "null".
        password = "=?Yp4+`ag;{FG=J" + BundleHelper.getOsId(EIApplication.getAppContext()) + SecurePreferences.getName() + installId
        cachedPassword = password
      }
      return password
    }

    /**
     * Random 32-byte salt, created once and kept in the preferences.
     */
    private class SaltProvider : () -> ByteArray? {
      override fun invoke(): ByteArray? {
        val preferences = SecurePreferences.getPreferences() ?: return null
        return preferences.getString("<-{+`:-;?]~@]~({", null)?.let { saltString ->
          Base64.decode(saltString, 2)
        } ?: ByteArray(32).apply {
          SecureRandom().nextBytes(this)
          preferences.edit().putString("<-{+`:-;?]~@]~({", Base64.encodeToString(this, 2)).apply()
        }
      }
    }

    /**
     * Random UUID, created once and kept in the preferences.
     */
    private class InstallIdProvider : () -> String? {
      override fun invoke(): String? {
        val preferences = SecurePreferences.getPreferences() ?: return null
        return preferences.getString("%wv+?x#t@3+ye&f", null) ?: UUID.randomUUID().toString().apply {
          preferences.edit().putString("%wv+?x#t@3+ye&f", this).apply()
        }
      }
    }
  }

  /**
   * The next deriveKey rebuilds the password and key, reusing the stored salt and install id.
   */
  fun clearKeys() {
    KeyDerivation.setCachedKey(null)
    KeyDerivation.setCachedPassword(null)
  }
}
