/*
 * Sends a push-enrolment securing request built from the parameters passed through
 * RequestActivity. When PushEnrolmentFlow is not complete, READ_PHONE_STATE must be granted first,
 * and a denial finishes the activity. The lazily built resultHandler supplies a loading spec,
 * sends errors to ErrorItem and, on success, tracks an analytics page and opens either a
 * transaction confirmation screen or login before finishing the host activity.
 */
package app.ui

import android.Manifest
import android.content.Intent
import android.os.Bundle

class RequestFragment : DetailFragment() {

    /**
     * Null when there are no arguments or the extra is not a HashMap; buildRequest then gets null
     * and analytics tracking is skipped.
     */
    private val requestParams: HashMap<String, Any?>? by lazy {
        arguments?.getSerializable(RequestActivity.EXTRA_REQUEST_PARAMETERS) as? HashMap<String, Any?>
    }

    private val resultHandler: BaseRouter by lazy {
        return@lazy object : BaseRouter(
            itemHandler = ErrorItem(this, {
                if (it.returnCode == 2000) {
                    startActivity(
                        Intent(
                            context,
                            OnboardingActivity3::class.java
                        )
                    )
                }
                activity?.finish()
            }, {
                if (it.returnCode == 2000) {
                    getString(R.string.enrolment_already_exists)
                } else {
                    it.returnMessage.orEmpty()
                }
            }, EncodedStringLoader.getDecodedString(R.string.get_enrolled_error2)),
            subscriptions = LoadingFragmentSpec(
                this,
                EncodedStringLoader.getDecodedString(R.string.get_enrolled_title),
                EncodedStringLoader.getDecodedString(R.string.get_enrolled_description)
            )
        ) {

            override fun handleCommand(key: StreamKey, result: SuccessResult) {
                // When the flag check reports disabled, the success is ignored and the activity
                // stays open.
                if (FeatureFlags.isDisabled()) return
                val r = result.response as ChannelSecuringResult
                // A page is tracked only when analytics_page is a String; a missing subspace or
                // space falls back to the undefined level strings.
                val pageView = requestParams?.get("analytics_page") as? String
                if (pageView != null) {
                    AnalyticsTracker.trackPage(
                        pageView,
                        requestParams?.get("analytics_subspace") as? String
                            ?: getString(R.string.analytics_value_level_2_undefined),
                        requestParams?.get("analytics_space") as? String
                            ?: getString(R.string.analytics_value_level_3_undefined)
                    )
                }
                // This flag picks the next screen: the transaction confirmation activity, or an
                // in-app login with the transaction already marked confirmed.
                if (r.securingRequestResult.isShowTransactionConfirmation) {
                    startActivity(
                        TransactionActivity.Launcher.createIntentForTransaction(
                            context = requireContext(),
                            securingRequestResult = r.securingRequestResult,
                            channel = r.channel
                        )
                    )
                } else {
                    LoginActivity2.Launcher.startInApp(
                        fragment = this@RequestFragment,
                        isTransactionConfirmed = true,
                        securingRequestResult = r.securingRequestResult,
                        channel = r.channel
                    )
                }
                // Runs after either branch, so this screen closes once the next one has been
                // launched.
                activity?.finish()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Once enrolment is complete, the permission prompt is skipped.
        val complete = PushEnrolmentFlow.isComplete()
        if (complete) {
            fetchResult()
        } else {
            val permissionRequester = PermissionChecker()
            val activity = FragmentHelper.getHostActivity(this)
            // Without a host activity, no permission is requested and no request is sent.
            if (activity == null) return
            permissionRequester.requestPermission(
                activity = activity,
                permission = Manifest.permission.READ_PHONE_STATE
            ).subscribe {
                if (it.granted) {
                    fetchResult()
                } else {
                    this@RequestFragment.activity?.finish()
                }
            }
        }
    }

    private fun fetchResult() {
        // Each call builds a fresh request but reuses the single lazy resultHandler.
        val securingRequest = PushEnrolmentFlow().buildRequest(context, requestParams)
        StreamCache.requestStream(securingRequest, resultHandler)
    }
}
