/*
 * Reports one alert interaction to AnalyticsTracker, sending the caller's actionId together with
 * five fixed string-resource ids.
 */
package app.ui

import com.cm_prod.bad.R

object AlertDisplay {
  fun showAlert(actionId: Int) {
    AnalyticsTracker.trackInteractionIds(R.string.alert_display_track_interaction_ids_main, R.string.alert_display_track_interaction_ids_action, actionId, R.string.alert_display_track_interaction_ids_page, R.string.alert_display_track_interaction_ids_subspace, R.string.alert_display_track_interaction_ids_space)
  }
}
