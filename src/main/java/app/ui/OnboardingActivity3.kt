/*
 * Onboarding entry point for mandatory enrolment. It turns off transitions once push enrolment is
 * complete and, during reinforced login, saves the session's unique id.
 */
package app.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.cm_prod.bad.R

class OnboardingActivity3 : PinActivity(SecurityProcess.ENROLMENT, MandatoryEnrollmentFragment::class.java, layoutRes = R.layout.re_activity_layout_onboarding) {

    override fun isTransitionEnabled(): Boolean =
        !PushEnrolmentFlow().isComplete

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (FeatureFlags.isInReinforcedLoginProcess())
            PushEnrolmentFlow.saveUniqueId(SessionManager2.environment?.uniqueId, true)
    }

    companion object OnboardingIntentFactory {
        /**
         * Unlike the other factories, this flag is put directly on the Intent rather than in the
         * fragment extras.
         */
        fun createIntent(context: Context, shouldInitDate: Boolean): Intent =
            Intent(context, OnboardingActivity3::class.java)
                .putExtra("EXTRA_SHOULD_INIT_DATE_BEFORE_MANDATORY_ENROLMENT", shouldInitDate)
    }
}
