/*
 * On every activity resume, asks the availability service supplied by a subclass for an error
 * code. For an error the user cannot recover from, it either disconnects an authenticated user or
 * reports the error and shows a dialog. The base class supplies no service, so nothing happens
 * until getPlayServices is overridden. reportError and createDialog are further hooks that default
 * to doing nothing and to no dialog.
 */
package app.ui

import android.app.Activity
import android.content.Intent
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity

open class PlayServicesErrorComponent(_exemptActivities: ArrayList<Class<Activity>>? = null): ActivityLifecycleAdapter() {
    private val exemptActivities: ArrayList<Class<Activity>>? = _exemptActivities

    override fun onActivityResumed(activity: Activity) {
        super.onActivityResumed(activity)

        val playServices = getPlayServices()

        // Checks run only when a list was given and the activity is not in it. With a null list,
        // no activity is ever checked.
        if(exemptActivities != null && !exemptActivities.contains(activity.javaClass)) {
            // Nothing is done while StatusMessages reports a visible message.
            if(!StatusMessages().detect().visible && playServices != null) {
                val errorCode = playServices.getErrorCode(activity)

                if(!playServices.isUserRecoverableError(errorCode)) {
                    // An authenticated user is disconnected and gets no dialog; only a signed-out
                    // user sees the error.
                    if(SessionManager.isAuthenticated()) {
                        SessionManager.disconnect(fromUser = true)
                        return
                    }

                    val errorMsg = playServices.getErrorString(activity, errorCode)
                    val resolutionIntent = playServices.getResolutionIntent(activity, errorCode)

                    reportError(errorCode, playServices.getErrorMessage2(errorCode))

                    val dialog = createDialog(
                            activity,
                            errorMsg,
                            resolutionIntent
                    )

                    // If a dialog exists but the activity is not a FragmentActivity, the let
                    // yields null. The service's own error dialog is then shown with request code
                    // -99999, the same as when createDialog returns null.
                    dialog?.let {
                        (activity as? FragmentActivity)?.apply {
                            it.show(supportFragmentManager, it.hashCode().toString())
                        }
                    } ?: run {
                        playServices.showErrorDialog(activity, errorCode, 99999 * -1)
                    }
                }
            }
        }
    }

    open fun reportError(code: Int, message: String) {
        //Let apps report error if wanted
    }

    open fun getPlayServices(): ServiceAvailability? {
        return null
    }

    open fun createDialog(activity: Activity?, message: String, intent: Intent?): DialogFragment? {
        return null
    }
}
