package app.ui

import android.app.Activity
import com.google.gson.reflect.TypeToken

internal abstract class DisconnectInBackgroundComponent : ActivityLifecycleAdapter {

    /**
     * Null means no activity sets the pending flag.
     */
    private val targets: ArrayList<Class<Activity>>?
    private var disconnectPending = false

    constructor(activities: ArrayList<Class<Activity>>? = null) {
        targets = activities
    }

    /**
     * Expires only when the app stayed in the background past the application's timeout, the user
     * is authenticated, the activity is not exempt and DECONNEXION_AUTOMATIC is true (false when
     * absent).
     */
    override fun onActivityResumed(activity: Activity) {
        if (EIApplication.getInstance().timeoutExpired && SessionManager.isAuthenticated()) {
            if (!isExempt(activity)) {
                if (SecurePreferences.get("DECONNEXION_AUTOMATIC", TypeToken.get(Boolean::class.java), false)) {
                    SessionLogger.logExpired("DisconnectInBackgroundComponent onActivityResumed if condition is true ")
                    SessionManager.setExpired()
                }
            }
        }
        // Runs on every resume, whether or not the session expired.
        cleanPending()
        EIApplication.getInstance().cancelTimeout()
    }

    override fun onActivityPaused(activity: Activity) {
        // The application's timeout starts here; the next resume reads whether it expired.
        EIApplication.getInstance().startTimeout()
        // Pausing a listed activity exempts the next resume.
        if (targets != null && targets.contains(activity.javaClass)) {
            disconnectPending = true
        }
    }

    private fun isExempt(activity: Activity): Boolean {
        return disconnectPending || activity.autoDisconnectDisabled()
    }

    private fun cleanPending() {
        if (disconnectPending) disconnectPending = false
    }
}

/** An activity started with the extra AUTO_DISCONNECT_DISABLED set is not disconnected on resume. */
private fun Activity.autoDisconnectDisabled(): Boolean =
    intent?.getBooleanExtra("AUTO_DISCONNECT_DISABLED", false) == true
