/*
 * Opens the enrolment check screen. When the notification prompt flag is on, it asks for
 * notification permission and acts on the user's answer.
 */
package app.ui

import android.content.Intent
import android.os.Bundle
import com.cm_prod.bad.R

class EnrolmentCheckActivity : PinActivity(SecurityProcess.ENROLMENT, LoadingFragment4::class.java) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If permission is refused during reinforced login, only an explicit false contract status
        // opens the unsigned-contract screen, while null or true disconnects the user. Outside
        // that process the activity just finishes.
        if (FeatureFlags.shouldShowNotificationPrompt()) PermissionChecker().requestPermissionWithInfo(this, PermissionInfo.PostNotificationsInfo(this))?.subscribe {
            if (!it.granted) {
                if (FeatureFlags.isInReinforcedLoginProcess()) {
                    val badContractStatus = SessionManager2.environment?.isBadContractSigned
                    if (badContractStatus == false) startActivity(ScreenActivity.newIntent(this, ContractInfoType.NOT_SIGNED_BAD_CONTRACT))
                    else SessionManager.disconnect(fromUser = true)
                } else finish()
            } else SecurityFlowHelper.showNotice(R.string.notification_sent)
        }
    }

    companion object EnrolmentCheckIntentFactory {
        /**
         * The device name goes into the fragment extras under the key that LoadingFragment4 reads.
         */
        fun createIntent(pendingDeviceName: String?): Intent = SingleFragmentActivity.createIntent(appContext(),
            EnrolmentCheckActivity::class.java, fragmentExtras = putString(Bundle(), "EXTRA_PENDING_DEVICE_NAME", pendingDeviceName))
    }

}
