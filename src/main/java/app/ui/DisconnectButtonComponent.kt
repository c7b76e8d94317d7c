/*
 * An activity lifecycle callback that, on every resume, binds a click listener to the activity's
 * disconnect view when that view exists. A click logs the press, requests a stream built from a
 * fresh ReviewPromptStore's updateSessionInfo, and sends one analytics event. The event's six
 * string-resource arguments depend on whether the activity is a SecureActivity.
 */
package app.ui

import android.app.Activity
import android.view.View
import app.ui.AnalyticsTracker.trackEvent
import com.cm_prod.bad.R

class DisconnectButtonComponent : ActivityLifecycleAdapter() {
    override fun onActivityResumed(activity: Activity) {
        super.onActivityResumed(activity)

        // Rebinding on each resume replaces the earlier listener on the same view, and the safe
        // call skips activities that have no such view.
        activity.findViewById<View>(R.id.disconnect)?.setOnClickListener { v ->
            onDisconnectClicked(activity, v)
        }
    }

    companion object {
        private fun onDisconnectClicked(activity: Activity, v: View) {
            AppLogger.info("DisconnectButtonComponent has been pressed")

            StreamCache.requestStream(ReviewPromptStore().updateSessionInfo())

            // Only the analytics arguments differ between the two branches; the stream request
            // above runs for every activity.
            if (activity is SecureActivity) {
                trackEvent(
                    activity.getString(R.string.screen_secure),
                    activity.getString(R.string.cat_button_tap),
                    activity.getString(R.string.screen_generic),
                    activity.getString(R.string.act_logout),
                    activity.getString(R.string.product_plus),
                    activity.getString(R.string.product_generic)
                )
            } else {
                trackEvent(
                    activity.getString(R.string.disconnect_button_component_track_event_action),
                    activity.getString(R.string.screen_generic),
                    activity.getString(R.string.act_display),
                    activity.getString(R.string.disconnect_button_component_track_event),
                    activity.getString(R.string.disconnect_button_component_track_event_2),
                    activity.getString(R.string.disconnect_button_component_track_event_3)
                )
            }
        }
    }
}
