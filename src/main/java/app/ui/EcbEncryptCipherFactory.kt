/*
 * Returns a new DESede/ECB/PKCS5Padding cipher through reflective getInstance, or null when
 * anything throws.
 */
package app.ui

import javax.crypto.Cipher

internal object EcbEncryptCipherFactory : Function0<Cipher?>
{
   override fun invoke() =
      try {Cipher::class.java.getMethod("getInstance", String::class.java).invoke(null, "DESede/ECB/PKCS5Padding") as Cipher?} catch (e : Throwable) {null}
}
