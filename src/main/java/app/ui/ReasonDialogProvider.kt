/*
 * A Play Services error component that supplies the availability helper, logs a warning built from
 * a templated resource carrying the reason text, and builds an error dialog whose call-to-action
 * runs DialogFinishAction.
 */
package app.ui

import android.app.Activity
import android.content.Intent
import androidx.fragment.app.DialogFragment
import com.cm_prod.bad.R
import java.util.ArrayList

internal class ReasonDialogProvider(list: ArrayList<Class<Activity>>) :
    PlayServicesErrorComponent(list) {

    override fun getPlayServices(): ServiceAvailability {
        return FormItemHost.PlayServicesHelper()
    }

    override fun reportError(code: Int, s: String) {
        ErrorLogs.logMessage(
            TextTemplate.from(R.string.reason_dialog_provider_log).put("reason", s).format().toString(),
            LogLevel.WARNING
        )
    }

    /**
     * The call-to-action starts the given intent when both it and the activity are non-null, then
     * finishes the activity.
     */
    override fun createDialog(activity: Activity?, s: String, intent: Intent?): DialogFragment {
        return (DialogFactory2.showError(
            s, activity, getDecodedString(R.string.popup_error_updating_gms_cta), DialogFinishAction(activity, intent)
        ) as DialogFragment)
    }
}
