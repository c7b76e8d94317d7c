package app.ui

import com.cm_prod.bad.R

object DialogUtils {

    // Sends a tracking event whose label and action come from the given string ids
    fun showMessage(resId: Int, titleResId: Int) {
        AnalyticsTracker.trackEvent(EncodedStringLoader.getDecodedString(R.string.advisor_container_fragment_track_interaction_ids_main_2), EncodedStringLoader.getDecodedString(R.string.alert_display_track_interaction_ids_action), EncodedStringLoader.getDecodedString(resId), EncodedStringLoader.getDecodedString(titleResId), EncodedStringLoader.getDecodedString(R.string.dialog_utils_track_event),
            EncodedStringLoader.getDecodedString(R.string.dialog_utils_track_event_2))
    }
}
