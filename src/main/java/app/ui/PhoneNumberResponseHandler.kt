/*
 * Dials the string returned by the call advisor stream and finishes the activity. Any other
 * response type leaves the activity open.
 */
package app.ui

class PhoneNumberResponseHandler(
    private val activity: PhoneNumberActivity,
    fragmentStrategy: ChildFragmentStrategy
) : BaseRouter(subscriptions = fragmentStrategy) {

    override fun handleCommand(key: StreamKey, result: SuccessResult) {
        (result.response as? String)?.let {
            IntentHelper.dialPhone(activity, it)
            activity.finish()
        }
    }
}
