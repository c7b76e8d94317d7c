/*
 * Base PIN activity for showing a transaction opened from a notification, using a
 * translucent-toolbar layout. On creation it cancels the notification with id 515471053 and shows
 * a message built from the intent's unique id and the transaction nonce. On each resume it sets
 * the title and closes itself when the transaction id is already among past operations.
 */
package app.ui

import android.app.NotificationManager
import android.content.Context
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.cm_prod.bad.R

abstract class TransactionNotificationActivity(stepNeeded: Class<out Fragment?>) :
    PinActivity(
        SecurityProcess.SECURITY_TRANSACTION_PROCESSING,
        stepNeeded,
        layoutRes = R.layout.re_activity_layout_single_fragment_translucent_toolbar
    ) {

    private val uniqueId : String? by lazy { intent?.getStringExtra(
        "EXTRA_UNIQUE_ID") }

    private val transaction : Transaction2? by lazy {
        intent?.getSerializableExtra("EXTRA_TRANSACTION") as? Transaction2 }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (getSystemService(Context.NOTIFICATION_SERVICE)).let {
            // If the service is not a NotificationManager, the cancel call is skipped.
            if(it is NotificationManager) it else null
        }?.cancel(515471053)
        SecurityFlowHelper.showMessageWithTitleAndText(uniqueId.orEmpty(), transaction?.transactionNonce)
    }


    public override fun onResume() {
        super.onResume()
        setActivityTitle(getString(R.string.notification_actionbar_title))
        if(SpidRouteHelper.hasPastOperation(transaction?.transactionId.orEmpty())) {
            Logger.log.warn("Transaction displayed has already been validated")
            overridePendingTransition(R.anim.re_stay_in_place,
                    R.anim.re_dismiss_keyboard_down)
            finish()
        }
    }
}
