/*
 * Defines the captcha consent toggle. It is stored under the same preference key that the
 * companion helpers write and read through SecurePreferences, and it defaults to off.
 */
package app.ui

import com.google.gson.reflect.TypeToken

class CaptchaConsent(): ToggleSetting(
    getDecodedString(R.string.captcha_consent_setting_title),
    getDecodedString(R.string.captcha_consent_setting_description),
    getDecodedString(R.string.captcha_consent_setting_disabled),
    getDecodedString(R.string.captcha_consent_setting_enabled),
    null,
    "HAS_CAPTCHA_CONSENTED_PREF_KEY",
    false) {
    companion object {
        fun setConsented(value: Boolean) {
            SecurePreferences.put("HAS_CAPTCHA_CONSENTED_PREF_KEY", value)
        }
        /**
         * Comparing with true turns any other result, including null, into false.
         */
        fun hasConsented(): Boolean =
            SecurePreferences.get(
                "HAS_CAPTCHA_CONSENTED_PREF_KEY",
                TypeToken.get(Boolean::class.java), false) == true
    }
}
