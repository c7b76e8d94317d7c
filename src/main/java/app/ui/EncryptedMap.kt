/*
 * Stores string entries in one process-wide HashMap, with both keys and values encrypted under
 * DesKeyHolder.key. Each key is DESede/ECB encrypted and Base64-encoded, which gives the same
 * stored key for the same plain key, so containsKey, get, put and remove all derive it the same
 * way. Each value is DESede/CBC encrypted with a fresh IV and stored as Base64 of the IV followed
 * by the ciphertext. Every override runs under one lock and turns any Throwable into a log entry
 * plus false or null, while inherited members such as iteration and size see only the encoded
 * forms.
 */
package app.ui

import android.util.Base64.NO_WRAP
import android.util.Base64.decode
import android.util.Base64.encodeToString
import java.lang.System.arraycopy
import javax.crypto.Cipher
import javax.crypto.Cipher.DECRYPT_MODE
import javax.crypto.Cipher.ENCRYPT_MODE
import javax.crypto.spec.IvParameterSpec
import app.ui.KeyProvider.DesKeyHolder

internal object EncryptedMap : HashMap<String, String?>()
{

   private val ecbEncryptCipher : Cipher? by lazy {EcbEncryptCipherFactory()}
   private val cbcEncryptCipher : Cipher? by lazy {CbcEncryptCipherFactory()}
   private val cbcDecryptCipher : Cipher? by lazy {CbcDecryptCipherFactory()}
   /**
    * Guards the three shared Cipher objects, which each override re-initialises before use, so
    * calls must not interleave.
    */
   private val synchronizeObject = Object()


   override fun containsKey(key : String) : Boolean
   {
      return synchronized (synchronizeObject)
      {
         return try
         {
            // Derives the stored key the same way put does.
            super.containsKey(ecbEncryptCipher
               ?.let {cipher ->
                  cipher.init(ENCRYPT_MODE, DesKeyHolder.key)
                  cipher.doFinal(key.toByteArray())
               }
               .let {encodeToString(it, NO_WRAP)})
         }
         catch (e: Throwable)
         {
            ViewUtils.logger.info(e)
            false
         }
      }

   }

   override operator fun get(key : String) : String?
   {
      return synchronized (synchronizeObject)
      {
         return try
         {
            super.get(ecbEncryptCipher?.let {cipher ->
               cipher.init(ENCRYPT_MODE, DesKeyHolder.key)
               cipher.doFinal(key.toByteArray())
            }
               .let {encodeToString(it, NO_WRAP)})
               ?.let {
                  // For an entry written by put, decoding yields 8 IV bytes followed by the
                  // ciphertext; a shorter array throws, and get then returns null.
                  decode(it, NO_WRAP)}
               ?.let {encryptedValue ->
                  // the first 8 bytes of the stored value are the IV
                  cbcDecryptCipher?.let {cipher ->
                     cipher.init(
                        DECRYPT_MODE,
                        DesKeyHolder.key,
                        IvParameterSpec(encryptedValue.copyOfRange(0, 8)))
                  }
                  // This is a non-local return, so get yields the decrypted text directly, while a
                  // missing key skips the block and yields null.
                  return cbcDecryptCipher?.let {cipher ->
                     cipher.doFinal(encryptedValue.copyOfRange(8, encryptedValue.size))
                        ?.let{String(it)}
                  }
               }
         }
         catch (e: Throwable) {
            ViewUtils.logger.info(e)
            null
         }
      }
   }

   override fun put(key : String, value : String?) : String?
   {
      return synchronized (synchronizeObject)
      {
         return try
         {
            val keyHash =
               ecbEncryptCipher?.let {cipher ->
                  cipher.init(ENCRYPT_MODE, DesKeyHolder.key)
                  cipher.doFinal(key.toByteArray())
               }
                  .let {encodeToString(it, NO_WRAP)}

            // A null value is stored as null under the encrypted key.
            return value?.let {
               Unit.let {
                  // Initialising for encryption without parameters lets the cipher generate the IV
                  // that is read back through iv below.
                  cbcEncryptCipher?.let {cipher ->
                     cipher.init(ENCRYPT_MODE, DesKeyHolder.key)
                  }
                  val valueEncrypted = cbcEncryptCipher?.doFinal(value.toByteArray())
                  val iv : ByteArray? = cbcEncryptCipher?.iv
                  // nothing is stored when the value could not be encrypted
                  return@let if (valueEncrypted == null || iv == null) return null
                  else
                  {
                     // stored value is the IV followed by the ciphertext
                     val valueEncryptedWithIv = ByteArray(valueEncrypted.size + iv.size)
                     // For example, an 8-byte IV and a 10-byte value padded to 16 ciphertext bytes
                     // give 24 bytes, with the IV at 0..7 and the ciphertext at 8..23.
                     arraycopy(iv, 0, valueEncryptedWithIv, 0, iv.size)
                     arraycopy(valueEncrypted, 0, valueEncryptedWithIv, iv.size, valueEncrypted.size)
                     encodeToString(valueEncryptedWithIv, NO_WRAP)
                  }
               }
            }
               .let {
                  // Returns the previous entry still in its encrypted Base64 form.
                  super.put(keyHash, it)
               }
         }
         catch (e: Throwable)
         {
            ViewUtils.logger.info(e)
            null
         }
      }
   }

   override fun remove(key : String) : String?
   {
      return synchronized (synchronizeObject)
      {
         return try
         {
            super.remove(ecbEncryptCipher?.let {cipher ->
               cipher.init(ENCRYPT_MODE, DesKeyHolder.key)
               cipher.doFinal(key.toByteArray())
            }
               .let {encodeToString(it, NO_WRAP)})
               ?.let {encryptedValue ->
                  val decodedValue = decode(encryptedValue, NO_WRAP)
                  // Unlike put, this hands back the removed value decrypted, splitting IV and
                  // ciphertext the same way get does.
                  return@let cbcDecryptCipher?.let {cipher ->
                     cipher.init(
                        DECRYPT_MODE,
                        DesKeyHolder.key,
                        IvParameterSpec(decodedValue.copyOfRange(0, 8)))
                     cipher.doFinal(
                        decodedValue
                           .copyOfRange(8, decodedValue.size))
                        ?.let{String(it)}
                  }
               }
         }
         catch (e: Throwable)
         {
            ViewUtils.logger.info(e)
            null
         }
      }
   }
}
