/*
 * Encrypts and decrypts strings with AES in four modes. Two modes use keys held by KeyStoreCipher,
 * and two use the key from KeyProvider.KeyDerivation.deriveKey(). encrypt first asks
 * isCipherAllowed, which can refuse the keystore modes on some devices, and then dispatches by
 * mode. decrypt dispatches by mode without that check. Text goes in as UTF-8 bytes and comes out
 * as Base64 without line breaks, and the CBC modes put the 16-byte IV in front of the cipher text
 * for the decrypt side to split off. Caught failures are logged, reported to ACRA in the keystore
 * modes, and turned into null.
 */
package app.ui

import app.ui.ViewUtils.imageAsset
import android.os.Build
import android.text.TextUtils
import android.util.Base64
import org.acra.ACRA
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException
import java.util.Locale
import javax.crypto.BadPaddingException
import javax.crypto.Cipher
import javax.crypto.IllegalBlockSizeException
import javax.crypto.NoSuchPaddingException
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

// Used for encrypting\decrypting Strings
object CipherUtils {

/**
 * Private monitors of the keystore paths; decryptKeystoreCbc takes encryptEcbLock, so it also
 * waits on encryptKeystoreEcb.
 */
private val encryptCbcLock = Object()
private val encryptEcbLock = Object()
private val decryptEcbLock = Object()

// Keystore modes are not used on Huawei devices and on some HiSilicon / MediaTek hardware
fun isCipherAllowed(me: CipherMode): Boolean {
    // Only the two keystore modes can be refused; the derivation modes always return true.
    // Example: Build.HARDWARE "mt6765" lowercases to a string starting with "mt67", so
    // KEYSTORE_256_CBC is refused. A null HARDWARE skips the hardware tests, and only the
    // manufacturer counts.
    if (me == CipherMode.KEYSTORE_256_CBC || me == CipherMode.KEYSTORE_256_ECB) {
        if ("huawei".equals(Build.MANUFACTURER, ignoreCase = true) ||
            (Build.HARDWARE != null && (Build.HARDWARE.lowercase(Locale.ENGLISH).startsWith("hi") ||
                Build.HARDWARE.equals("mt8783", ignoreCase = true) ||
                Build.HARDWARE.lowercase(Locale.ENGLISH).startsWith("mt67")))
        ) {
            return false
        }
    }
    return true
}

fun encrypt(str: String, me: CipherMode): String? {
    // A refused mode gives null, the same value an encryption failure gives, so callers cannot
    // tell the two apart.
    return if (!isCipherAllowed(me)) {
        null
    } else {
        when (me) {
            CipherMode.KEYSTORE_256_CBC -> encryptKeystoreCbc(str)
            CipherMode.KEYSTORE_256_ECB -> encryptKeystoreEcb(str)
            CipherMode.DERIVATION_256_CBC -> encryptDerivationCbc(str)
            CipherMode.DERIVATION_256_ECB -> encryptDerivationEcb(str)
        }
    }
}

@Synchronized
private fun encryptKeystoreCbc(str: String): String? {
    return synchronized(encryptCbcLock) {
        try {
            val cipher =
                KeyStoreCipher("KEYSTORE_256_CBC_KEYNAME", "CBC", false).initEncrypt()
            // toByteArray encodes UTF-8, which matches the String(bytes) decoding on the decrypt
            // side.
            val encrypted = cipher?.doFinal(str.toByteArray())
            // Output is the IV followed by the cipher text
            BundleHelper.safeLet(cipher, encrypted) { encipher: Cipher, array: ByteArray ->
                val combined = ByteArray(array.size + encipher.iv.size)
                // Example: a 5-character ASCII string pads to one 16-byte block, so combined is 16
                // IV bytes plus 16 cipher bytes, 32 bytes in all, which Base64 writes as 44
                // characters.
                System.arraycopy(
                    encipher.iv,
                    0,
                    combined,
                    0,
                    encipher.iv.size
                )
                System.arraycopy(
                    array,
                    0,
                    combined,
                    encipher.iv.size,
                    array.size
                )
                Base64.encodeToString(combined, Base64.NO_WRAP)
            }
        } catch (e: Exception) {
            imageAsset.info(e)
            // Falls back to a fixed text when the exception has no message, so the report always
            // carries a description.
            SilentExceptionReporter.report(
                ACRA.getErrorReporter(),
                e,
                LogLevel.ERROR,
                if (!TextUtils.isEmpty(e.message)) e.message else "Exception in encryptKEYSTORE_256_CBC"
            )
            null
        }
    }
}

@Synchronized
private fun encryptKeystoreEcb(str: String): String? {
    return synchronized(encryptEcbLock) {
        try {
            val cipher =
                KeyStoreCipher("KEYSTORE_256_ECB_KEYNAME", "ECB", false).initEncrypt()
            val encrypted = cipher?.doFinal(str.toByteArray())
            Base64.encodeToString(encrypted, Base64.NO_WRAP)
        } catch (e: Exception) {
            imageAsset.info(e)
            SilentExceptionReporter.report(
                ACRA.getErrorReporter(),
                e,
                LogLevel.ERROR,
                if (!TextUtils.isEmpty(e.message)) e.message else "Exception in encryptKEYSTORE_256_ECB"
            )
            null
        }
    }
}

private fun encryptDerivationCbc(str: String): String? {
    return try {
        // init gets no IV, so the provider picks one, and it is read back through cipher.iv to be
        // stored in front of the cipher text.
        val cipher = Cipher.getInstance("AES/CBC/PKCS7Padding")
        val keySpec = SecretKeySpec(KeyProvider.KeyDerivation.deriveKey(), "AES")
        cipher.init(Cipher.ENCRYPT_MODE, keySpec)
        val enc = cipher.doFinal(str.toByteArray())
        // Output is the IV followed by the cipher text
        val combined = ByteArray(enc.size + cipher.iv.size)
        System.arraycopy(
            cipher.iv,
            0,
            combined,
            0,
            cipher.iv.size
        )
        System.arraycopy(
            enc,
            0,
            combined,
            cipher.iv.size,
            enc.size
        )
        Base64.encodeToString(combined, Base64.NO_WRAP)
    } catch (e: Exception) {
        imageAsset.info(e)
        null
    }
}

private fun encryptDerivationEcb(str: String): String? {
    return try {
        // ECB takes no IV, so the output is only the Base64 cipher text, and decryptDerivationEcb
        // decodes it whole.
        val cipher = Cipher.getInstance("AES/ECB/PKCS7Padding")
        val keySpec = SecretKeySpec(KeyProvider.KeyDerivation.deriveKey(), "AES")
        cipher.init(Cipher.ENCRYPT_MODE, keySpec)
        Base64.encodeToString(
            cipher.doFinal(str.toByteArray()),
            Base64.NO_WRAP,
        )
    } catch (e: Exception) {
        imageAsset.info(e)
        null
    }
}

/**
 * This path does not consult isCipherAllowed, so a refused keystore mode still goes to
 * KeyStoreCipher here.
 */
@Synchronized
@Throws(RuntimeException::class)
fun decrypt(str: String, me: CipherMode): String? {
    return when (me) {
        CipherMode.KEYSTORE_256_CBC -> decryptKeystoreCbc(str)
        CipherMode.KEYSTORE_256_ECB -> decryptKeystoreEcb(str)
        CipherMode.DERIVATION_256_CBC -> decryptDerivationCbc(str)
        CipherMode.DERIVATION_256_ECB -> decryptDerivationEcb(str)
    }
}

private fun decryptKeystoreCbc(str: String): String? {
    return try {
        synchronized(encryptEcbLock) {
            // copyOfRange(0, 16) throws on a payload shorter than 16 bytes, and the catch below
            // turns that into null.
            val payload = Base64.decode(str, Base64.NO_WRAP)
            // The first 16 bytes hold the IV
            val cipher = KeyStoreCipher("KEYSTORE_256_CBC_KEYNAME").initWithIv(
                payload.copyOfRange(0, 16),
            )
            val decrypted = cipher?.doFinal(payload.copyOfRange(16, payload.size))
            if (decrypted != null) {
                String(decrypted)
            } else {
                null
            }
        }
    } catch (e: Exception) {
        imageAsset.info(e)
        SilentExceptionReporter.report(
            ACRA.getErrorReporter(),
            e,
            LogLevel.ERROR,
            if (!TextUtils.isEmpty(e.message)) e.message else "Exception in decryptKEYSTORE_256_CBC"
        )
        null
    }
}

private fun decryptKeystoreEcb(str: String?): String? {
    if (str != null) {
        try {
            // The returns inside synchronized leave the method with the lock released; a null str
            // skips straight to the final null.
            synchronized(decryptEcbLock) {
                val dec = Base64.decode(str, Base64.NO_WRAP)
                val decrypted = KeyStoreCipher(
                    "KEYSTORE_256_ECB_KEYNAME",
                    "ECB",
                    false,
                ).initDecrypt()?.doFinal(dec)
                if (decrypted != null) {
                    return String(decrypted)
                }
                return null
            }
        } catch (e: Exception) {
            imageAsset.info(e)
            SilentExceptionReporter.report(
                ACRA.getErrorReporter(),
                e,
                LogLevel.ERROR,
                if (!TextUtils.isEmpty(e.message)) e.message else "Exception in decryptKEYSTORE_256_ECB"
            )
        }
    }
    return null
}

private fun decryptDerivationCbc(str: String?): String? {
    return if (str == null) {
        null
    } else {
        try {
            val dec = Base64.decode(str, Base64.NO_WRAP)
            val cipher = Cipher.getInstance("AES/CBC/PKCS7Padding")
            val keySpec = SecretKeySpec(KeyProvider.KeyDerivation.deriveKey(), "AES")
            // The first 16 bytes hold the IV
            val ivSpec = IvParameterSpec(dec, 0, 16)
            cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec)
            // The cipher text starts after the 16-byte IV that encryptDerivationCbc wrote; input
            // shorter than 16 bytes throws in IvParameterSpec and ends in null.
            String(cipher.doFinal(dec.copyOfRange(16, dec.size)))
        } catch (e: Exception) {
            imageAsset.info(e)
            null
        }
    }
}

private fun decryptDerivationEcb(str: String): String? {
    // Decoding runs before the try, so input that is not Base64 throws IllegalArgumentException to
    // the caller instead of returning null.
    val dec = Base64.decode(str, Base64.NO_WRAP)
    return try {
        val cipher = Cipher.getInstance("AES/ECB/PKCS7Padding")
        val keySpec = SecretKeySpec(KeyProvider.KeyDerivation.deriveKey(), "AES")
        cipher.init(Cipher.DECRYPT_MODE, keySpec)
        String(cipher.doFinal(dec))
    } catch (e: Exception) {
        // Every caught exception is logged and ends in null; the listed types only take the early
        // return.
        if (e is IllegalBlockSizeException || e is BadPaddingException ||
            e is InvalidKeyException || e is NoSuchAlgorithmException
        ) {
            if (e !is NoSuchPaddingException) {
                imageAsset.info(e)
            }
            return null
        }
        imageAsset.info(e)
        null
    }
}
}
