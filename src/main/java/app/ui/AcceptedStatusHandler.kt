/*
 * Handles the reply to the consent choice sent from TermsConsentFragment. The last UserConsent in
 * the response list decides the outcome: a refusal closes the host activity, and anything else
 * opens TermsConsentActivity.
 */
package app.ui

class AcceptedStatusHandler(
    private val fragment: TermsConsentFragment,
    dialogSpec: CallbackDialogSpec,
    fragmentStrategy: ChildFragmentStrategy
) : BaseRouter(dialogSpec, fragmentStrategy) {

    override fun handleCommand(key: StreamKey, result: SuccessResult) {
        val status = (result.response as? ArrayList<*>)?.lastOrNull() as UserConsent?
        if (status?.hasAccepted == false) {
            fragment.getHostActivity()?.finish()
        } else {
            fragment.startActivity(
                TermsConsentActivity.createIntent(
                    fragment.requireContext()
                )
            )
        }
        // Runs after either branch.
        fragment.activity?.finish()
    }
}
