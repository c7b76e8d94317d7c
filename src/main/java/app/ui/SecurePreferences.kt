/*
 * Gives static access to one preference store. It combines SharedPreferences created lazily by the
 * registered subclass with a single defaultPreferences storage that saves, reads, encrypts and
 * removes values. Each subclass registers itself in its init block, so getPreferences and getName
 * throw until one has been built. The storage is made once with the companion and is shared by
 * every call. clear drops KeyProvider's keys and empties that storage.
 */
package app.ui

import android.content.SharedPreferences
import com.google.gson.reflect.TypeToken
import java.io.Serializable

abstract class SecurePreferences {

    /**
     * A later instance replaces the registered one, but preferences already created from the
     * earlier instance stay cached.
     */
    init {
        setInstance(this)
    }

    abstract fun getStorageName(): String

    abstract fun createPreferences(): SharedPreferences

    companion object {
        private val storage = defaultPreferences()

        private var preferences: SharedPreferences? = null
        private var editor: SharedPreferences.Editor? = null

        private lateinit var instance: SecurePreferences

        protected fun getInstance(): SecurePreferences {
            return instance
        }

        protected fun setInstance(pv: SecurePreferences) {
            instance = pv
        }

        private fun setPreferences(instance: SharedPreferences?) {
            preferences = instance
        }

        internal fun getPreferences(): SharedPreferences? {
            // Created on the first call from the registered instance, then reused.
            // createPreferences returns non-null, so afterwards this branch is skipped.
            if (preferences == null) {
                setPreferences(getInstance().createPreferences())
            }

            return preferences
        }

        fun getEditor(): SharedPreferences.Editor? {
            // The editor is made once from getPreferences and shared by every caller, so all of
            // them write through the same pending edits.
            if (editor == null) {
                editor = getPreferences()?.edit()
            }

            return editor
        }

        fun getStorage(): defaultPreferences {
            return storage
        }

        /** The values read so far, kept decrypted in memory for quick reads (PrefsMemoryCache); a logout forgets them. */
        val easyInstance: HashMap<String, String?> get() = PrefsMemoryCache

        fun getName(): String {
            return getInstance().getStorageName()
        }

        /**
         * Called from ForegroundTracker whenever the app goes to background, so later reads have
         * to load keys and values again.
         */
        internal fun clear() {
            KeyProvider.clearKeys()
            getStorage().clearAll()
        }

        @JvmStatic
        fun put(key: String, value: Any?): Boolean {
            return getStorage().saveValue(key, value)
        }

        @JvmStatic
        fun putEncrypted(key: String, value: Any?, scope: String): Boolean {
            // saveEncryptedValue takes scope before value.
            return getStorage().saveEncryptedValue(key, scope, value)
        }

        /**
         * Whenever readValue returns null, for whatever reason, the caller gets default instead.
         */
        @JvmStatic
        operator fun <T: Serializable?> get(key: String, type: TypeToken<T>, default: T): T {
            return getStorage().readValue(key, type) ?: default
        }

        @JvmStatic
        fun putValue(key: String, value: Any?): Boolean = put(key, value)

        /** [get] for a type token built at run time (TypeToken.getParameterized). */
        @Suppress("UNCHECKED_CAST")
        @JvmStatic
        fun <T: Serializable?> getValue(key: String, type: TypeToken<*>, default: T): T = get(key, type as TypeToken<T>, default)

        @JvmStatic
        fun <T: Serializable?> getEncrypted(key: String, type: TypeToken<T>, default: T, value: String): T {
            return getStorage().readEncryptedValue(key, value, type) ?: default
        }

        fun contains(key: String): Boolean {
            return getStorage().containsKey(key)
        }

        fun matches(key: String, value: String): Boolean {
            return getStorage().matchesValue(key, value)
        }

        fun removeAll(keys: Array<String>) {
            getStorage().removeKeys(keys)
        }
    }
}
