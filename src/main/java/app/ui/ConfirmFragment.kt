/*
 * Validating marks onboarding as seen, then finishes the host activity.
 */
package app.ui

class ConfirmFragment : OnboardingFragment() {
    override val validateAction: (() -> Unit)? = {
        ConsentPreferences2().setHasSeenOnBoarding()
        activity?.finish()
    }
}
