package app.ui

import com.google.gson.reflect.TypeToken

/**
 * What the customer answered to the explainer of each permission (granted or refused), kept in
 * the secure preferences under PERMISSION_STATE_<name>.
 */
object PermissionPreferences {

    @JvmStatic
    fun setPermissionState(permissionName: String?, granted: Boolean) {
        if (permissionName == null) return
        SecurePreferences.put(key(permissionName), granted)
    }

    /** Null while the customer has not answered. */
    @JvmStatic
    fun getPermissionState(permissionName: String): Boolean? =
        if (SecurePreferences.contains(key(permissionName)))
            SecurePreferences.get(key(permissionName), TypeToken.get(Boolean::class.java), false)
        else null

    private fun key(permissionName: String) = "PERMISSION_STATE_$permissionName"
}
