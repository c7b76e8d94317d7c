/*
 * Secure preferences backed by a private SharedPreferences file obtained through the application
 * instance. The static helpers read and write encrypted values scoped to a user id, by default the
 * id of the active environment's UserProfile. When no user id is available, putValue returns false
 * and getValue returns null instead of the fallback.
 */
package app.ui

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.reflect.TypeToken
import java.io.Serializable

/**
 * Preferences whose values are stored for the active user.
 *
 */
class PreferencesHelper : SecurePreferences() {


    /**
     * The storage name and the SharedPreferences file name in createPreferences come from two
     * different string resources.
     */
    override fun getStorageName(): String {
        return EncodedStringLoader.getDecodedString(R.string.pd_preference_name)
    }

    override fun createPreferences(): SharedPreferences {
        // The application instance is used, so the preferences do not depend on any activity's
        // lifetime.
        val context: Context = MyApplication.getInstance()
        return context.getSharedPreferences(EncodedStringLoader.getDecodedString(R.string.bd_tech_preference), Context.MODE_PRIVATE)
    }

    companion object {

        @JvmStatic
        fun clear() {
            PreferencesHelper()
        }

        fun getUserId(): String? {
            val activeEnvironment: UserProfile? = ApiHostProvider.getEnvironment()
            return activeEnvironment?.id
        }

        @JvmStatic
        fun putValue(key: String, value: Any?, activeUserId: String? = getUserId()): Boolean {
            return activeUserId?.let { SecurePreferences.putEncrypted(key, value, activeUserId) } ?: false
        }

        @JvmStatic
        fun <T : Serializable?> getValue(key: String, token: TypeToken<T>, fallback: T, activeUserId: String? = getUserId()): T? {
            return activeUserId?.let { SecurePreferences.getEncrypted(key, token, fallback, activeUserId) }
        }
    }
}
