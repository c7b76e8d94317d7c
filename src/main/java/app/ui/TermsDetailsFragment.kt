/*
 * Validate opens TermsReadActivity and closes the current activity.
 */
package app.ui

class TermsDetailsFragment : OnboardingFragment() {

    override var validateAction: () -> Unit = {
        startActivity(TermsReadActivity.createIntent(requireContext()))
        activity?.finish()
    }
}
