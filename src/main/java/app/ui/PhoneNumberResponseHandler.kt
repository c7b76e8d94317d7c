package app.ui

class PhoneNumberResponseHandler(
    private val activity: PhoneNumberActivity,
    fragmentStrategy: ChildFragmentStrategy
) : BaseRouter(fragmentStrategy = fragmentStrategy) {

    override fun handleCommand(key: StreamKey, result: SuccessResult) {
        (result.response as? String)?.let {
            activity.dialPhone(it)
            activity.finish()
        }
    }
}
