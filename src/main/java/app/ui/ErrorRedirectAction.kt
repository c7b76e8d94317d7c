/*
 * Handles an error result for PushConfirmationFragment. Return code 1234 opens OnboardingActivity3
 * and finishes the host activity, and any other code restarts the fragment's request.
 */
package app.ui

import android.content.Intent

/**
 * Check backend error and redirect on onboarding if needed
 */

internal class ErrorRedirectAction(private val fragment: PushConfirmationFragment) :
        (ErrorResult) -> Unit {
    override fun invoke(es: ErrorResult) {
        if (es.returnCode == 1234) {
            fragment.startActivity(Intent(fragment.context, OnboardingActivity3::class.java))
            fragment.activity?.finish()
        } else {
            fragment.startRequest()
        }
    }
}
