package app.ui

/**
 * The tracker's questions to the Dclic consent (see [DclicAnalytics.ConsentManager]), and the
 * query of one Dclic hit.
 */
class DclicTracking {

    /** The hit's query parameters: the event's own, global parameters included by the caller. */
    fun build(params: HashMap<String, String>): Map<String, String> = params

    companion object {
        /** The user chose to be tracked (opt-in), not only the default exempt mode. */
        @JvmStatic
        fun isOptedIn() = DclicAnalytics.getAnalyticsConsent() == AnalyticsPrefs.Choice.OPTIN

        /** The user did not refuse analytics. */
        @JvmStatic
        fun isConsentGiven() = DclicAnalytics.isConsentGranted()

        /** Dclic hits may be sent: the feature is on and the user agreed. */
        @JvmStatic
        fun isTrackingAllowed() = DclicAnalytics.canTrack()
    }
}
