/*
 * Describes how a key is stored: its mode (numeric code 1 or 2), its hash, and an optional
 * encrypted key, init vector and salt.
 */
package app.ui

class EncryptionConfig(
        val mode: EncryptionMode,
        val keyHash: String,
        val encryptedKey: String?,
        val initVector: String?,
        val salt: String?
) {
    enum class EncryptionMode(val value: Int) {
        DERIVATION_256(1),
        KEYSTORE_256(2)
    }
}
