/*
 * Reflectively obtains a new DESede/CBC/PKCS5Padding cipher per call, or null if anything throws.
 */
package app.ui

import javax.crypto.Cipher

internal object CbcDecryptCipherFactory : Function0<Cipher?>
{
   override fun invoke() =
      try {Cipher::class.java.getMethod("getInstance", String::class.java).invoke(null, "DESede/CBC/PKCS5Padding") as Cipher?} catch (e : Throwable) {null}
}
