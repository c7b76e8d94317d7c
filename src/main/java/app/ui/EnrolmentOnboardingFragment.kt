/*
 * Runs OptInFragment inside a PinActivity for the ENROLMENT security process, using the onboarding
 * layout and with transitions enabled. createIntent packs the caller's device data and PIN state
 * into OptInFragment arguments, attaches finishIntent as EXTRA_REDIRECT_INTENT and wraps
 * everything in an intent for this class.
 */
package app.ui

import android.content.Context
import android.content.Intent
import com.cm_prod.bad.R

class EnrolmentOnboardingFragment : PinActivity(
    SecurityProcess.ENROLMENT, OptInFragment::class.java, { "" }, R.layout.re_activity_layout_onboarding
) {

    override fun isTransitionEnabled(): Boolean {
        return true
    }

    companion object {
        fun createIntent(
            context: Context,
            deviceId: String,
            deviceName: String,
            pinState: Int,
            imei: String,
            pushToken: String,
            finishIntent: Intent
        ): Intent {
            // The arguments are positional: null, 0 and false fill the slots the caller doesn't
            // supply, and FeatureFlags.isEnabled() is read when the intent is built.
            val args = OptInFragment.Args.buildArgs(
                deviceId,
                deviceName,
                null,
                imei,
                pushToken,
                0,
                pinState,
                null,
                null,
                null,
                FeatureFlags.isEnabled(),
                false
            )
            return SingleFragmentActivity.createIntent(
                context,
                EnrolmentOnboardingFragment::class.java,
                null,
                args.withExtra("EXTRA_REDIRECT_INTENT", finishIntent)
            )
        }
    }
}
