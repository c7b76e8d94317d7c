package app.ui


/** Errors related to analytics and notification tracking. */
enum class AnalyticsError : HasReturnCode {
    /** Failed to send analytics tracking data. */
    ANALYTICS_FAILED {
        // Warning level: a failed analytics send is logged without raising an error.
        override fun returnCode(): ReturnCode = ReturnCode("NEWSNOT", LogLevel.WARNING, 70)
    }
}
