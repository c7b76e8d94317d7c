/*
 * Maps each security screen type to the settings fragment class that SingleFragmentActivity7 opens
 * for it.
 */
package app.ui

import java.io.Serializable

enum class SecurityFragmentType(val fragmentClass: Class<out BaseSettingsFragment>) :
        Serializable {
    LOCATION(PasswordFragment::class.java),
    SECURITY(SecurityFragment::class.java),
    SECURE_AUTH(SecureAuthFragment::class.java),
    NOTIFICATION(ResumeRedirectFragment :: class.java)
}
