/*
 * Stores values as Gson JSON in SharedPreferences, encrypting both the preference name and the
 * value, and keeps decrypted JSON in memory by plain key. Writes prefer the keystore cipher modes
 * and fall back to key derivation when the keystore gives no result. Reads try the keystore entry
 * first; when it has nothing stored they use the derivation entry, which readEntry then tries to
 * re-encrypt under keystore modes. Scoped variants add a hash of a scope id to the key and then
 * follow the same path.
 */
package app.ui

import android.content.SharedPreferences
import android.text.TextUtils
import android.util.Base64
import app.ui.EncryptionConfig.EncryptionMode
import com.google.gson.reflect.TypeToken
import java.security.MessageDigest
import org.acra.ACRA

abstract class EncryptedPrefsCache(private val verbose: Boolean = false) {
    /**
     * Decrypted JSON by plain key; a key mapped to null records a lookup that found nothing, so
     * later loads return null without reading storage.
     */
    private var cache2: HashMap<String, String?> = PrefsMemoryCache as HashMap<String, String?>

    /**
     * True when the same JSON is already cached or the write was handed to the editor. A missing
     * editor, a failed value encryption or any exception gives false.
     */
    fun saveEncrypted(key: String, v: Any?): Boolean {
        logger.verbose("Verbose :: $verbose")
        val prefs = editor
        if (prefs != null) {

            try {
                val startTime = System.currentTimeMillis()
                val jsonobject = GsonProvider.getGson().toJson(v)
                if (cache2.containsKey(key)) {
                    val response = cache2[key]
                    if (null != response && (response == jsonobject)) {
                        logger.debug("Cache already up-to-date for: $key")
                        return true
                    }
                }
                // Encrypting the key with an ECB mode turns the same plain key into the same
                // preference name, and buildEntry and remove2 depend on that to find the entry
                // again.
                var encryptedKey: String? = CipherUtils.encrypt(key, CipherMode.KEYSTORE_256_ECB)
                var encryptedValue: String? = CipherUtils.encrypt(jsonobject, CipherMode.KEYSTORE_256_CBC)
                if (null == encryptedKey) { //Keystore not available, fallback on key derivation.
                    encryptedKey = CipherUtils.encrypt(key, CipherMode.DERIVATION_256_ECB)
                    encryptedValue = CipherUtils.encrypt(jsonobject, CipherMode.DERIVATION_256_CBC)
                }
                // A key without a value would erase the stored entry.
                if (null != encryptedKey && null == encryptedValue) {
                    logger.error("Error encrypting value for key " + key)
                    return false
                }

                if (verbose) {
                    logger.verbose("Storing key : $key object : $v jsonObject : $jsonobject")
                    logger.verbose("Storing encryptedKey : $encryptedKey encryptedObject : $encryptedValue")
                }
                prefs.putString(encryptedKey, encryptedValue)
                // apply writes asynchronously; the cache is updated only after the write is
                // queued.
                prefs.apply()

                if (verbose) {
                    logger.verbose("original length ${jsonobject.length} encrypted length ${encryptedValue?.length}")
                    logger.verbose("Storing $key took ${BundleHelper.elapsedSince(startTime)}")
                }
                cache2[key] = jsonobject
                return true

            } catch (e: Exception) {
                logger.info(e)
            }

        }
        return false
    }

    fun saveEncryptedScoped(key: String, scopeId: String, v: Any?): Boolean {
        // The salt is the Base64 SHA-256 of scopeId, always 44 characters, so "token" is stored as
        // "token" followed by those 44 characters.
        val salt = KeyHasher.hash(cache, scopeId)
        return saveEncrypted("$key$salt",v)
    }

    fun <T> loadEncrypted(key: String, type: TypeToken<T>): T?{
        // A cached null makes Gson return null here without touching storage.
        if (cache2.containsKey(key)) {
            logger.debug("Cache hit for: $key")
            return GsonProvider.getGson().fromJson(cache2[key], type.type)
        }

        try {
            val startTime = System.currentTimeMillis()
            val entry = readEntry(key)
            // Ciphertext was found but could not be decrypted, so this returns null without
            // caching and a later call tries again.
            if (entry.salt != null && entry.encryptedKey == null) {
                logger.error("Error decoding : ${entry.salt} returned null for key " + key)
                return null // If salt isn't null, decryption shouldn't fail.
            }
            // A preference name was computed but nothing is stored under it, so the miss is
            // cached.
            if (entry.initVector != null && entry.salt == null) {
                cache2[key] = null
            }
            val result = GsonProvider
                    .getGson()
                    .fromJson<T>(entry.encryptedKey, type.type)
            if (verbose) {
                logger.verbose("Retrieving $key took ${BundleHelper.elapsedSince(startTime)}")
                logger.verbose("Retrieving key : $key encryptedKey : ${entry.initVector}")
                logger.verbose("Retrieving encryptedObject : ${entry.salt}")
                logger.verbose("Retrieving jsonObject : $entry object $result")
            }
            // Caches the decrypted JSON, which is still null in the empty case above.
            cache2[key] = entry.encryptedKey
            return result
        } catch (e: Exception) {
            logger.info(e)
        }

        return null
    }


    fun <T> loadEncryptedScoped(key: String, scopeId: String, type: TypeToken<T>): T? {
        val salt = KeyHasher.hash(cache, scopeId)
        return loadEncrypted("$key$salt", type)
    }


    /**
     * Hashes scope ids; sha256 is private and reached only through the companion's hash.
     */
    class KeyHasher {
        private fun sha256(base: String): String {
            val digest = MessageDigest.getInstance("SHA-256")
            val hash = digest.digest(base.toByteArray(Charsets.UTF_8))

            val result = Base64.encodeToString(hash, Base64.NO_WRAP)
            logger.debug("Result hash id $result")

            return result
        }

        companion object {

            fun hash(hasher: KeyHasher, id: String): String {
                return hasher.sha256(id)
            }
        }

    }

    companion object {

        /**
         * Held by readEntry, so one read's migration completes before another read looks up an
         * entry.
         */
        private val lock = Any()
        val cache = KeyHasher()
    }


    /**
     * Returns the keystore entry when it holds ciphertext. Otherwise it returns the derivation
     * entry after trying to migrate it, and that entry still reports derivation mode even when
     * migration succeeded.
     */
    private fun readEntry(key: String): EncryptionConfig {
        synchronized(lock) {
            var result = readKeystoreEntry(key)
            if (result.salt == null) {
                result = readDerivationEntry(key)
                migrateIfNeeded(result)
            }
            return result
        }
    }

    /**
     * Encrypts the key into a preference name, reads the stored ciphertext and decrypts it, and
     * each step is null when the one before was. The rest of the class reads these back as keyHash
     * (plain key), encryptedKey (JSON), initVector (name) and salt (ciphertext).
     */
    private fun <T : CipherMode, D : CipherMode> buildEntry(
            key: String,
            encryptKeyUsing: T,
            decryptValueUsing: D,
            mode: EncryptionMode): EncryptionConfig {
        val internalKey = CipherUtils.encrypt(key, encryptKeyUsing)
        val storedValue = internalKey?.let { preferences?.getString(it, null) }
        val encryptedObject: String? = storedValue?.let { CipherUtils.decrypt(it, decryptValueUsing) }
        return EncryptionConfig(mode, key, encryptedObject, internalKey, storedValue)
    }

    private fun readKeystoreEntry(key: String): EncryptionConfig = buildEntry(key, CipherMode.KEYSTORE_256_ECB, CipherMode.KEYSTORE_256_CBC, EncryptionMode.KEYSTORE_256)

    private fun readDerivationEntry(key: String): EncryptionConfig = buildEntry(key, CipherMode.DERIVATION_256_ECB, CipherMode.DERIVATION_256_CBC, EncryptionMode.DERIVATION_256)

    private fun migrateIfNeeded(config: EncryptionConfig) {
        // readDerivationEntry never gives KEYSTORE_256, so this runs whenever the keystore ECB
        // cipher is allowed; with nothing stored, migrateEntry returns false.
        if (config.mode != EncryptionMode.KEYSTORE_256 && CipherUtils.isCipherAllowed(CipherMode.KEYSTORE_256_ECB)) {
            migrateEntry(config, CipherMode.KEYSTORE_256_ECB, CipherMode.KEYSTORE_256_CBC)
        }
    }

    /**
     * Checks that both key and value survive encryption and decryption before writing. It deletes
     * the old name only after a successful commit and returns true only in that case; each failure
     * is reported with its own error code.
     */
    private fun migrateEntry(
            config: EncryptionConfig,
            encryptKeyUsing: CipherMode,
            encryptValueUsing: CipherMode): Boolean {
        var result = false

        if (config.salt != null) {
            val encryptedKey = CipherUtils.encrypt(config.keyHash, encryptKeyUsing)

            val encryptedValue = config.encryptedKey?.let { CipherUtils.encrypt(it, encryptValueUsing) }

            //Check if encryption/decryption successfully done.
            val decryptedKey = encryptedKey?.let { CipherUtils.decrypt(it, encryptKeyUsing) }
            if (config.keyHash != decryptedKey) {
                val e = Exception("Error while migrating preference, unable to encrypt/decrypt "+
                        "key: ${config.keyHash} from original algo: ${config.mode.name} "+
                        "with algo: ${encryptKeyUsing.name}")
                logger.info(e)
                reportError(e, PreferenceError.ENCRYPT_KEY)
                return false
            } else if (encryptedValue == null || config.encryptedKey != (if (encryptedValue != null) CipherUtils.decrypt(encryptedValue, encryptValueUsing) else null)) {
                val e = Exception("Error while migrating preference, unable to encrypt/decrypt "+
                        "value associated with key: ${config.keyHash} from original algo: "+
                        "${config.mode.name} with algo: ${encryptValueUsing.name}")
                logger.info(e)
                reportError(e, PreferenceError.ENCRYPT_VALUE)
                return false
            } else {
                val prefs = editor
                if (prefs != null) {
                    // commit is synchronous, so its result decides whether the old entry can be
                    // deleted without losing the only copy.
                    result = prefs.putString(encryptedKey, encryptedValue).commit()

                    if (result) {
                        logger.debug("Value successfully migrated to the " + encryptKeyUsing.name + " method, deleting the old key")
                        removeEncryptedKey(config.initVector)

                    } else {
                        reportError(Exception("Error while migrating preference, unable to commit "+
                                "modification for key: ${config.keyHash}"), PreferenceError.MIGRATING)
                    }
                }
            }
        }
        return result
    }

    /**
     * Drops the cached value first, then deletes the first stored name found, keystore before
     * derivation. Returns false when neither exists or on any exception.
     */
    fun remove2(key: String): Boolean {
        try {
            cache2.remove(key)
            val p = preferences
            if (p != null) {
                if (verbose) {
                    logger.verbose("Removing key : $key")
                }
                for (cipherMode in arrayOf(CipherMode.KEYSTORE_256_ECB, CipherMode.DERIVATION_256_ECB)) {
                    var encryptedKey = CipherUtils.encrypt(key, cipherMode)

                    if (p.contains(encryptedKey)) {
                        p.edit().remove(encryptedKey).apply()
                        return true
                    }
                }
            }
        } catch (e: Exception) {
            logger.info(e)
        }

        return false
    }

    /**
     * Returns true whenever an editor exists, whatever commit returns.
     */
    private fun removeEncryptedKey(encryptedKey: String?): Boolean {
        var result = false
        try {
            if (verbose) {
                logger.verbose("Removing encryptedKey : $encryptedKey")
            }

            val prefs = editor

            if (prefs != null) {
                prefs.remove(encryptedKey)?.commit()
                result = true
            }
        } catch (e: Exception) {
            logger.info(e)
        }

        return result
    }

    /**
     * Hashes the scope id as the scoped save and load do, so the same combined key is removed.
     */
    fun removeScoped(key: String, scopeId: String): Boolean {
        return try {
            remove2("$key${KeyHasher.hash(cache, scopeId)}")
        } catch (e: Exception) {
            logger.info(e)
            false
        }
    }


    /**
     * Clears only the in-memory map; stored preferences remain.
     */
    fun clearCache() {
        cache2.clear()
    }

    /**
     * Reads each key not yet cached through readEntry, which may migrate it. A key whose name
     * could not be encrypted, or whose ciphertext failed to decrypt, stays uncached. A key with
     * nothing stored is cached as null.
     */
    fun loadIntoCache(keys: Array<String>) {
        val iterator = keys.filterNot { cache2.containsKey(it) }
        for (key in iterator) {
            val entry = readEntry(key)
            if (entry.initVector == null || (entry.salt != null && entry.encryptedKey == null)) {
                logger.error("loadincache: error entry null or decryption error for " + key)
                continue // If salt isn't null, decryption shouldn't fail.
            }
            cache2[key] = entry.encryptedKey
        }
    }


    private fun reportError(dex: Exception, code: PreferenceError) {

        // The report tag is the exception message, or when that is empty, the concrete class and
        // exception simple names joined by a space.
        val tid = if (!TextUtils.isEmpty(dex.message))
            dex.message
        else this::class.simpleName + " " + dex::class.simpleName

        SilentExceptionReporter.reportWithCode(ACRA.getErrorReporter(), dex, tid, code)
    }


    /**
     * Source for reads; when null, loads return null and cache that miss.
     */
    protected abstract val preferences: SharedPreferences?

    protected abstract val editor: SharedPreferences.Editor?

}
