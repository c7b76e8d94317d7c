/*
 * Sends a successful enrolment-state result to SecurityFormFragment3, passing along the loading
 * fragment's pending device name.
 */
package app.ui

class EnrolmentResultHandler(private val loadingFragment: LoadingFragment4,
                             itemHandler: ItemHandler, subscriptions: SubscriptionHolder) : BaseRouter(itemHandler, subscriptions) {

    override fun handleCommand(streamKey: StreamKey, result: SuccessResult) {
        with(result) {
            // The cast is unchecked and throws if the response is not an EnrolmentStateResponse.
            val existingEnrolmentResult = (response as EnrolmentStateResponse).objects
            // If the fragment is no longer attached to an activity, the result is dropped and no
            // navigation happens.
            loadingFragment.getAppCompatActivity()?.let {
                BundleHelper.replaceFragment(it, SecurityFormFragment3.newInstance(loadingFragment.pendingDeviceName, existingEnrolmentResult))
            }
        }
    }

}
