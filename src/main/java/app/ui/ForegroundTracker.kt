/*
 * Passes foreground and background changes on to SessionManager. The registered instance also
 * offers a thin facade over SecurePreferences for reading, writing and removing values. Building
 * any subclass registers it through the init block, so getInstance throws until one exists, and a
 * later construction replaces the earlier instance. Going to background clears the keys and values
 * that SecurePreferences holds in memory before SessionManager is told.
 */
package app.ui

import android.content.SharedPreferences
import com.google.gson.reflect.TypeToken
import java.io.Serializable

abstract class ForegroundTracker {

    companion object {
        fun getInstance(): ForegroundTracker = instance

        fun setInstance(ft: ForegroundTracker) {
            instance = ft
        }

        @JvmStatic
        internal fun applyState(isAppInForeground: Boolean, isAppInBackground: Boolean) {
            SessionManager.setInForeground(isAppInForeground)

            // A change is reported only when both flags are false. For example,
            // setSessionActiveState(false) arrives here and sends onForegroundChanged(true).
            // setSessionActiveState(true) only sets the in-foreground flag.
            if(!isAppInBackground && !isAppInForeground) {
                AppLogger.verbose("Background/Foreground - App in foreground")
                SessionManager.onForegroundChanged(true)
            }
        }

        @JvmStatic
        internal fun isSessionActive(): Boolean {
            return SessionManager.isInForeground()
        }

        @JvmStatic
        internal fun setSessionActiveState(active: Boolean) {
            applyState(active, false)
        }

        @JvmStatic
        internal fun onBackgroundChanged(inBackground: Boolean) {
            AppLogger.verbose("Background/Foreground - App in ${if (inBackground) "background" else "foreground"}")
            // The keys and decrypted values held in memory are forgotten every time the app goes to background.
            if (inBackground) SecurePreferences.clear()
            SessionManager.onForegroundChanged(!inBackground)
        }

        private lateinit var instance: ForegroundTracker
    }

    /**
     * This runs before startedInBackground is initialised, so the instance is registered before
     * that property reads SessionManager.
     */
    init {
        setInstance(this)
    }

    /**
     * This is read once, at construction: it is true only if SessionManager already reported an
     * authenticated user then. Later logins or logouts do not change it.
     */
    private val startedInBackground = SessionManager.isAuthenticated()

    fun getPreferences(): SharedPreferences? {
        return SecurePreferences.getPreferences()
    }

    open fun setValue(key: String, value: Any?): Boolean {
        return SecurePreferences.put(key, value)
    }

    fun <T: Serializable?>getObject(key: String, type: TypeToken<T>, default: T): T {
        return SecurePreferences.get(key, type, default)
    }

    fun isStartedInBackground(): Boolean {
        return startedInBackground
    }

    fun removeKeys(keys: Array<String>) {
        SecurePreferences.removeAll(keys)
    }
}
