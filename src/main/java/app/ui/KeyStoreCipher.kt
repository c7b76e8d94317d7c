/*
 * Wraps an AES cipher keyed by an Android Keystore secret key stored under the given alias.
 * Construction builds the cipher and loads the alias's key, or generates a new 256-bit one. The
 * init methods then switch that single shared `Cipher` into encrypt or decrypt mode and return it,
 * so each call resets the previous state. The transformation parameter serves both as the cipher's
 * block mode and as the new key's permitted block mode.
 */
package app.ui

import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import java.io.IOException
import java.security.InvalidAlgorithmParameterException
import java.security.InvalidKeyException
import java.security.KeyStore
import java.security.KeyStoreException
import java.security.NoSuchAlgorithmException
import java.security.NoSuchProviderException
import java.security.UnrecoverableKeyException
import java.security.cert.CertificateException
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.NoSuchPaddingException
import javax.crypto.SecretKey
import javax.crypto.spec.IvParameterSpec

/**
 * `userAuthRequired` only matters when a new key is generated; an existing key keeps the settings
 * it was created with.
 */
class KeyStoreCipher(private val keyAlias: String, private val transformation: String = KeyProperties.BLOCK_MODE_CBC, private val userAuthRequired: Boolean = true) {
    private var cipher: Cipher? = null
    private var secretKey: SecretKey? = null

    /**
     * Every failure is logged and swallowed, so the object is always constructed; if
     * `createCipher` throws, no key is loaded either.
     */
    init {
        try {
            cipher = createCipher(transformation)
            secretKey = loadOrCreateKey(keyAlias)
        } catch (e: NoSuchPaddingException) {
            Logger.log.info(e)
        } catch (e: NoSuchAlgorithmException) {
            Logger.log.info(e)
        } catch (e: IOException) {
            Logger.log.info(e)
        } catch (e: CertificateException) {
            Logger.log.info(e)
        } catch (e: UnrecoverableKeyException) {
            Logger.log.info(e)
        } catch (e: NoSuchProviderException) {
            Logger.log.info(e)
        } catch (e: InvalidAlgorithmParameterException) {
            Logger.log.info(e)
        } catch (e: Exception) {
            // any other failure leaves the cipher or the key unset
            Logger.log.info(e)
        }

    }

    @Throws(InvalidKeyException::class)
    fun initEncrypt(): Cipher? {
        // Returns null when construction failed, instead of throwing.
        if (secretKey == null || cipher == null) return null
        // For a randomized mode such as CBC, the cipher picks a fresh IV here; callers need
        // `cipher.iv` to decrypt later.
        cipher!!.init(Cipher.ENCRYPT_MODE, secretKey)

        return cipher
    }

    @Throws(InvalidKeyException::class)
    fun initDecrypt(): Cipher? {
        if (secretKey == null || cipher == null) return null
        cipher!!.init(Cipher.DECRYPT_MODE, secretKey)

        return cipher
    }

    companion object {
        @Throws(NoSuchPaddingException::class, NoSuchAlgorithmException::class)
        fun createCipher(transformation: String): Cipher {
            // For the default `"CBC"` this requests `"AES/CBC/PKCS7Padding"`.
            return Cipher.getInstance(KeyProperties.KEY_ALGORITHM_AES + "/" + transformation + "/" + KeyProperties.ENCRYPTION_PADDING_PKCS7)
        }

        @Throws(NoSuchAlgorithmException::class, NoSuchProviderException::class, InvalidAlgorithmParameterException::class)
        fun createKey(alias: String, blockMode: String, userAuthRequired: Boolean?): SecretKey {
            Logger.log.debug("New key created in the KeyStore: $alias")
            // init key generator for symmetric encryption AES with key size of 256
            val keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore")
            // Randomized encryption is demanded for every block mode except ECB.
            // `userAuthRequired` must be non-null here.
            val keySpec = KeyGenParameterSpec.Builder(alias, KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT).setKeySize(256).setBlockModes(blockMode).setUserAuthenticationRequired(userAuthRequired!!)
                    .setRandomizedEncryptionRequired(blockMode != KeyProperties.BLOCK_MODE_ECB)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
                    .build()

            keyGenerator.init(keySpec)
            // Generating through the `AndroidKeyStore` provider also stores the key under the
            // alias, so later instances find it via `containsAlias`.
            return keyGenerator.generateKey()
        }

        @Throws(KeyStoreException::class, IOException::class, NoSuchAlgorithmException::class, CertificateException::class, UnrecoverableKeyException::class)
        fun getKey(alias: String): SecretKey {
            val keyStore = KeyStore.getInstance("AndroidKeyStore")
            // keyStore is not loaded yet, we need to load it first
            keyStore.load(null)
            // An alias that holds no secret key makes this cast throw.
            return keyStore.getKey(alias, null) as SecretKey

        }
    }

    @Throws(KeyStoreException::class, IOException::class, CertificateException::class, UnrecoverableKeyException::class, NoSuchAlgorithmException::class, NoSuchProviderException::class, InvalidAlgorithmParameterException::class)
    private fun loadOrCreateKey(alias: String): SecretKey? {
        val keyStore = KeyStore.getInstance("AndroidKeyStore")
        keyStore.load(null)

        // An existing alias is reused, so key parameters passed to later instances have no effect
        // on it.
        return if (keyStore.containsAlias(alias))
            KeyStoreCipher.getKey(alias)
        else
            KeyStoreCipher.createKey(alias, transformation, userAuthRequired)

    }

    @Throws(InvalidKeyException::class, InvalidAlgorithmParameterException::class)
    fun initWithIv(iv: ByteArray): Cipher? {
        if (this.secretKey == null || this.cipher == null) return null

        // Always decryption mode, using the caller's IV, typically the one produced by an earlier
        // `initEncrypt`.
        this.cipher!!.init(Cipher.DECRYPT_MODE, this.secretKey, IvParameterSpec(iv))

        return this.cipher
    }
}
