/*
 * Builds the fingerprint login preference. Its value is read live from BiometricHelper rather than
 * stored. Turning it off refreshes the auth type and shows a re-enable hint as the subtitle. It is
 * selectable only while fingerprint login is enabled, and it carries a confirmation text for
 * disabling.
 */
package app.ui

import android.content.Context

class FingerprintLoginSetting(context: Context)
    : PreferenceItem2(
    "Connexion par empreinte digitale",
    null,
    ValidationInfo(
        title = "Désactiver la connexion par empreinte digitale ?",
        subtitle = "Vous ne pourrez plus utiliser votre doigt pour vous connecter à l'application.",
        body = "Désactiver",
        hint = "Annuler")) {
    override val isGroup: Boolean
        get() = true
    override var value: Boolean
        get() = BiometricHelper.isFingerprintEnabled()
        set(value) {
    // Setting true does nothing here; currentSubtitle reads value through the getter, so the
    // subtitle follows BiometricHelper's state after refreshAuthType, not the argument.
    if (! value) {
        BiometricHelper.refreshAuthType()
            subtitle = currentSubtitle()
    }
    }
    override val isSelectable: Boolean
        get() = value
    private val deactivatedSubtitle = "Vous pouvez l'activer lors de votre prochaine connexion."
    private fun currentSubtitle(): String? {
        return if (value) {
            null
        } else {
            deactivatedSubtitle
        }
    }
    /**
     * This block sits below deactivatedSubtitle so that property is already set; above it, a
     * disabled setting would get a null subtitle.
     */
    init {
        subtitle = (
            currentSubtitle()
        )
    }
}
