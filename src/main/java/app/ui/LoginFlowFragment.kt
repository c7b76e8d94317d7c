/*
 * Decides how the login flow continues when the user goes back. It either requests credentials,
 * requests a login, or finishes at once. Every stream result ends in finishWithResult, which
 * returns a LoginWorkflowState to the calling activity as RESULT_OK and closes it.
 */
package app.ui

import android.app.Activity
import android.content.Intent

class LoginFlowFragment : BaseFragment2() {
    /**
     * Read lazily from the hosting activity's intent; it is null if the extra is missing or has
     * another type.
     */
    private val loginResponse by lazy { activity?.intent?.extras?.getSerializable("EXTRA_LOGIN_RESPONSE") as? LoginWorkflowState }

    override fun goBack() {
        val authenticator = CredentialRepository()
        // Branches are checked in order. A null session account counts as lacking reinforced
        // login, so it takes the first branch when the feature flag allows.
        when {
            FeatureFlags.isNotInReinforcedLoginProcess() && authenticator.getSessionAccount()?.hasReinforcedLogin() != true ->
                requestLogin(CachedRequest(StreamKey("CHANGE_PASSWORD_CONFIRMATION_STREAM_ID"), authenticator.fetchCredentials(errorHandler = LoginErrorsProvider(context))))
            // Matches only when the workflow list exists and is empty. A null response or null
            // list gives false and falls through to finishing.
            loginResponse?.loginWorkflows?.isEmpty()?:false -> requestLogin(authenticator.loginRequest(LoginErrorsProvider(context)))
            else -> finishWithResult(loginResponse)
        }
    }

    private fun requestLogin(request: CachedRequest) {
        StreamCache.requestStream(request,
            LoginFlowCallback(
                this,
                CallbackDialogSpec(this),
                ChildFragmentStrategy(this)
            )
        )
    }

    private fun finishWithResult(response: LoginWorkflowState?) {
        activity?.setResult(Activity.RESULT_OK, Intent().apply {
            putExtra("EXTRA_LOGIN_RESPONSE", response)
        })
        requireActivity().finish()
    }

    private class LoginFlowCallback(private val fragment: LoginFlowFragment, itemHandler: CallbackDialogSpec, subscriptions: ChildFragmentStrategy) :
        BaseRouter(itemHandler, subscriptions) {
        override fun handleCommand(key: StreamKey, result: SuccessResult) {
            // Uses the stream's response if it is a LoginWorkflowState; otherwise it returns the
            // state the activity was started with.
            fragment.finishWithResult(result.response as? LoginWorkflowState ?: fragment.loginResponse)
        }
    }
}
