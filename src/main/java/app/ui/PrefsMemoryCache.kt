package app.ui

/**
 * The decrypted JSON of the secure preferences read so far, by plain key: one map for every
 * EncryptedPrefsCache, so a value read through one is not decrypted again through another.
 */
object PrefsMemoryCache : HashMap<String, String?>()
