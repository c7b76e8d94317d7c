/*
 * Routes a successful enrolment status for SecureAuthFragment. If the status asks for the
 * tutorial, it opens OnboardingActivity3 and finishes the activity; otherwise it runs the
 * fragment's base reload.
 */
package app.ui

import android.content.Intent

class SecureAuthCallback(private val fragment: SecureAuthFragment,
                         errorHandler: ItemHandler,
                         loadingHandler: SubscriptionHolder) : BaseRouter(errorHandler,
        loadingHandler) {


    override fun handleCommand(streamKey: StreamKey, result: SuccessResult) {
        val response = result.response as EnrolmentStatus
        if (response.redirectToTutorial) {
            val activity = fragment.activity
            // A fragment with no activity skips the redirect entirely.
            if (activity != null) {
                fragment.startActivity(Intent(activity, OnboardingActivity3::class.java))
                activity.finish()
            }
        } else {
            fragment.callSuperPerformRequest()
        }
    }
}
