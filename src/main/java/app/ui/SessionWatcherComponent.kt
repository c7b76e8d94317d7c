/*
 * Follows the activity lifecycle to keep SessionManager's foreground flags current and to end
 * sessions. When an activity is created while the session is enabled, the session is cleaned on
 * the launcher, or marked expired on any other activity. On each resume, an expired session is
 * cleaned on the launcher or ends in a timeout disconnect elsewhere. Create, start and resume set
 * in-foreground false and report onForegroundChanged(true). Pause sets in-foreground true, and a
 * stop after it sets both to false.
 */
package app.ui

import android.app.Activity
import android.os.Bundle
import com.e_i.bad.controls.activities.StartActivity

internal class SessionWatcherComponent : ActivityLifecycleAdapter() {

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        setFlags(inForeground = false, isAppInBackground = true)

        if (SessionManager.isSessionEnabled()) {
            if (activity.isSafeToLaunchAppFrom) {
                SessionLogger.logCleanSession("SessionWatcherComponent onActivityCreated activity.isSafeToLaunchAppFrom is true ")
                SessionManager.cleanSession()
                // Disabling after the clean means a later creation skips this block until
                // something enables the session again.
                SessionManager.setSessionEnabled(false)
            } else {
                if (SessionManager.isSessionEnabled()) {
                    SessionLogger.logExpired("SessionWatcherComponent onActivityCreated EISessionManager.isNewInstanceOrGarbageCollected is true  ")
                    SessionManager.setExpired()
                }
            }
        }
    }

    override fun onActivityStarted(activity: Activity) {
        setFlags(inForeground = false, isAppInBackground = true)
    }

    /**
     * An expired session is cleaned on a safe launch activity. Otherwise the user is disconnected
     * as after a timeout.
     */
    override fun onActivityResumed(activity: Activity) {
        SessionLogger.addEntry("SessionWatcherComponent onActivityResumed calling EISessionManager.hasExpired()")
        // On the launcher only the session data is cleaned. Any other activity is disconnected as
        // after a timeout.
        if (SessionManager.hasExpired()) {
            SessionLogger.addEntry("SessionWatcherComponent onActivityResumed hasExpired is true for activity $activity")
            if (activity.isSafeToLaunchAppFrom) {
                SessionLogger.logCleanSession("SessionWatcherComponent onActivityResumed activity.isSafeToLaunchAppFrom is true ")
                SessionManager.cleanSession()
            } else {
                SessionManager.disconnect(fromSessionTimeout = true)
            }
        }
        // Flags are set after the expiry check, so hasExpired runs before this resume changes
        // them.
        setFlags(inForeground = false, isAppInBackground = true)
    }

    override fun onActivityPaused(activity: Activity) {
        setFlags(inForeground = true, isAppInBackground = true)
    }

    override fun onActivityStopped(activity: Activity) {
        // Only a stop that follows a pause changes anything. For example, pause then stop gives
        // setInForeground(true) and onForegroundChanged(true), then setInForeground(false) and
        // onForegroundChanged(false). A stop with the flag already false is ignored.
        if (SessionManager.isInForeground()) setFlags(inForeground = false, isAppInBackground = false)
    }

    /**
     * A null argument leaves that value untouched; every caller here passes both.
     */
    private fun setFlags(inForeground: Boolean?, isAppInBackground: Boolean?) {
        inForeground?.let { SessionManager.setInForeground(it) }
        isAppInBackground?.let { SessionManager.onForegroundChanged(it) }
    }
}

/** The launcher (a StartActivity that is an entry point): the app may start afresh from it. */
private val Activity.isSafeToLaunchAppFrom: Boolean
    get() = (this as? StartActivity)?.isEntryPoint() == true
