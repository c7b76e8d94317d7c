package app.ui

object DialogUtils {

    // Sends a tracking event whose label and action come from the given string ids
    fun showMessage(resId: Int, titleResId: Int) {
        AnalyticsTracker.trackEvent(EncodedStringLoader.getDecodedString(2131886785), EncodedStringLoader.getDecodedString(2131886700), EncodedStringLoader.getDecodedString(resId), EncodedStringLoader.getDecodedString(titleResId), EncodedStringLoader.getDecodedString(2131887141),
            EncodedStringLoader.getDecodedString(2131887183))
    }
}
