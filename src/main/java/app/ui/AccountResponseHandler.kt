/*
 * Routes the result of StartupGateActivity's terms check by the first UserConsent in the response
 * list. Accepted consent opens TermsConsentActivity, and any other value, including a null or
 * absent entry, opens TermsActivity.
 */
package app.ui

class AccountResponseHandler(
    private val activity: StartupGateActivity,
    dialogSpec: CallbackDialogSpec,
    fragmentStrategy: ChildFragmentStrategy
) : BaseRouter(dialogSpec, fragmentStrategy) {

    override fun handleCommand(key: StreamKey, result: SuccessResult) {
        val status = (result.response as? java.util.ArrayList<*>)?.firstOrNull() as UserConsent?
        if (status?.hasAccepted == true) {
            activity.startActivity(
                TermsConsentActivity.createIntent(activity)
            )
        } else {
            activity.startActivity(TermsActivity.createIntent(activity))
        }
        // The gate activity closes on both paths.
        activity.finish()
    }
}
