/*
 * Builds CBC ciphers from KeyStoreCipher for one alias. Encryption calls createKey for the alias
 * on each call, while decryption uses a key fetched once per instance together with
 * caller-supplied IV bytes.
 */
package app.ui

import javax.crypto.Cipher
import javax.crypto.SecretKey
import javax.crypto.spec.IvParameterSpec

internal class KeyStoreCipherProvider (private val alias : String)
{
   /**
    * Cached after first use, so it is not fetched again after createSecretKey runs.
    */
   val secretKey : SecretKey by lazy {KeyStoreCipher.getKey(alias)}

   fun createEncryptCipher() : Cipher
   {
      return createCipher(true, createSecretKey(), null)
   }

   fun createDecryptCipher(algoParameterSpec : ByteArray?) : Cipher
   {
      return createCipher(false, secretKey, algoParameterSpec)
   }

   fun createCipher(
      isEncrypt : Boolean,
      secretKey : SecretKey?,
      algoParameterSpec : ByteArray?
   ) : Cipher
   {
      val cipher = KeyStoreCipher.createCipher("CBC")

      if (isEncrypt)
      {
         // No IV is given here, so decryption later needs this cipher's own iv.
         cipher.init(Cipher.ENCRYPT_MODE, secretKey)
      }
      else
      {
         cipher.init(Cipher.DECRYPT_MODE, secretKey, IvParameterSpec(algoParameterSpec))
      }


      return cipher
   }

   fun createSecretKey() : SecretKey
   {
      return KeyStoreCipher.createKey(alias, "CBC", true)
   }
}
