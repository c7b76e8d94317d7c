/*
 * Creates random AES keys and initialization vectors through the companion object, using standard
 * JCA providers.
 */
package app.ui

import java.security.Key
import java.security.NoSuchAlgorithmException
import java.security.SecureRandom
import java.security.spec.InvalidKeySpecException
import java.util.UUID
import javax.crypto.Cipher
import javax.crypto.NoSuchPaddingException
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.PBEKeySpec
import javax.crypto.spec.SecretKeySpec

class CipherHelper {

  companion object KeyFactory {

    @Throws(NoSuchPaddingException::class, NoSuchAlgorithmException::class)
    fun generateIv(algorithm: String): ByteArray {
      // The cipher instance only supplies the block size, so the IV length matches the algorithm,
      // for example 16 bytes for an AES transformation.
      val cipher = Cipher.getInstance(algorithm)
      return ByteArray(cipher.blockSize).also {
        SecureRandom().nextBytes(it)
      }
    }

    @Throws(NoSuchAlgorithmException::class, InvalidKeySpecException::class)
    fun generateKey(): Key {
      val salt = ByteArray(32).also {
        SecureRandom().nextBytes(it)//generate random 32Byte salt
      }
      // Derives a 256-bit key with PBKDF2 from a random UUID string as the password, 32 random
      // salt bytes and 1000 iterations. The password is not kept, so the same key cannot be
      // derived again.
      val spec = PBEKeySpec(
            UUID.randomUUID().toString().toCharArray(),
            salt,
            1000,
            256
      )
      val f = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1")
      val k = f.generateSecret(spec)
      val derivedKeyBytes = k.encoded
      return SecretKeySpec(derivedKeyBytes, "AES")
    }
  }
}
