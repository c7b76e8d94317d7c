/*
 * Checks the app version before anything else. If it is outdated, it shows an update dialog and
 * finishes when that dialog detaches. Otherwise it requests the has-Paylib stream, and on success
 * starts TutorialScreen with this intent's launch source and card hpan extras plus the hasPaylib
 * flag, then finishes. FinishingSheet also finishes the activity when the stream's sheet is
 * hidden.
 */
package app.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentActivity
import java.io.Serializable

class CardActionActivity : AppCompatActivity() {
    companion object CardActivityLauncher {
        fun createIntent(packageContext: Context, launchSource: LaunchSource?, cardHpan: String?): Intent {
            val intent = Intent(packageContext, CardActionActivity::class.java)
            // These keys must match those read back in StartActivityHandler; the Serializable cast
            // picks the Serializable putExtra overload.
            intent.putExtra("EXTRA_STARTED_FROM", launchSource as Serializable?)
            intent.putExtra("EXTRA_CARD_HPAN", cardHpan)
            return intent
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (MoneypotState.isVersionOutdated()) {
            val dialog = MoneypotState.createUpdateDialog(applicationContext)
            dialog.setDismissListener(object : StateListener {
                override fun onAttach(dialog: BaseDialog) {}

                // Finishing here keeps the outdated path from ever reaching the payment flow.
                override fun onDetach(dialog: BaseDialog) {
                    this@CardActionActivity.finish()
                }
            })
            dialog.show(supportFragmentManager, null)
        } else {
            showPaymentDetails()
        }
    }

    private fun showPaymentDetails() {
        StreamCache.requestStream(
            PaylibStartupItems().createHasPaylibIdItem(),
            StartActivityHandler(this, FinishingSheet(this))
        )
    }

    class FinishingSheet(private val activity: FragmentActivity) : ChildFragmentStrategy(activity) {
        override fun onHideEvent(e: ApiResult) {
            super.onHideEvent(e)
            activity.finish()
        }
    }

    private class StartActivityHandler(private val activity: CardActionActivity, finishingSheet: FinishingSheet) : BaseRouter(subscriptions = finishingSheet) {
        override fun handleCommand(key: StreamKey, result: SuccessResult) {
            activity.startActivity(
                TutorialScreen.createIntent(activity,
                    activity.intent.getSerializableExtra("EXTRA_STARTED_FROM") as? LaunchSource,
                    activity.intent.getStringExtra("EXTRA_CARD_HPAN"),
                    ((result.response as? PaylibState)?.hasPaylib ?: false)))
            activity.finish()
        }
    }
}
