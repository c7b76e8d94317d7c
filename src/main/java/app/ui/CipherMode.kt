/*
 * Lists four cipher modes, pairing a key source with CBC or ECB.
 */
package app.ui

enum class CipherMode {
  KEYSTORE_256_CBC,
  KEYSTORE_256_ECB,

  DERIVATION_256_CBC,
  DERIVATION_256_ECB
}
