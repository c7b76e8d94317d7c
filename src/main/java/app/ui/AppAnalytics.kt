package app.ui

/**
 * The analytics consent behind the privacy settings' toggles (PianoOptInSettingItem,
 * PianoOptOutSettingItem, PushSettingItem), kept by DclicAnalytics.
 */
object AppAnalytics {
    @JvmField
    val consentManager = ConsentManager()

    class ConsentManager {
        /** The stored choice, or the default one when none is stored. */
        fun getChoice(): AnalyticsPrefs.Choice = DclicAnalytics.getAnalyticsConsent()

        /** The choice a user has before choosing: the default one. */
        fun getPreviousChoice(): AnalyticsPrefs.Choice = DclicAnalytics.getDefaultConsent()

        fun enableTracking() = DclicAnalytics.setAnalyticsFeature(true)

        fun disableTracking() = DclicAnalytics.setAnalyticsFeature(false)

        /** Drops the in-house consent cookie. */
        fun clearConsent() = DclicAnalytics.clearInhouseConsentCookie()
    }
}
