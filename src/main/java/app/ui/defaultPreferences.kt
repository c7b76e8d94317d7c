package app.ui

import com.google.gson.reflect.TypeToken

/**
 * The encrypted store behind [SecurePreferences]: the preferences of the registered
 * SecurePreferences, read and written through [EncryptedPrefsCache]. A scope (the second key)
 * keeps one value per user or session under the same key.
 */
class defaultPreferences : EncryptedPrefsCache() {

    override val preferences: android.content.SharedPreferences?
        get() = SecurePreferences.getPreferences()

    override val editor: android.content.SharedPreferences.Editor?
        get() = SecurePreferences.getEditor()

    fun saveValue(key: String, value: Any?): Boolean = saveEncrypted(key, value)

    fun saveEncryptedValue(key: String, scope: String, value: Any?): Boolean = saveEncryptedScoped(key, scope, value)

    fun <T> readValue(key: String, type: TypeToken<T>): T? = loadEncrypted(key, type)

    fun <T> readEncryptedValue(key: String, scope: String, type: TypeToken<T>): T? = loadEncryptedScoped(key, scope, type)

    fun containsKey(key: String): Boolean = readValue(key, TypeToken.get(Any::class.java)) != null

    /** True when the text stored under [key] equals [value]. */
    fun matchesValue(key: String, value: String): Boolean = readValue(key, TypeToken.get(String::class.java)) == value

    fun removeKeys(keys: Array<String>) {
        keys.forEach { remove2(it) }
    }

    /** Forgets the decrypted values held in memory; the stored ones stay. */
    fun clearAll() {
        clearCache()
    }
}
