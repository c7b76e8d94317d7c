/*
 * Handles the two opt-in buttons for push notifications and sends the enrollment choice to the
 * server. The first button enrolls; if the user is already enrolled, a confirmation dialog comes
 * first. When the feature flag asks for it, notification permission must be granted before
 * enrolling. The second button records an analytics event and either reports NOT_ENROLLED at once
 * or sends an unenroll request. EnrollmentRouter turns the server reply into a result delivered to
 * the host activity.
 */
package app.ui

import androidx.fragment.app.FragmentActivity
import com.cm_prod.bad.R

class PushEnrollmentFragment : OptInFragment() {
    private var enrollmentRequested = false
    private val pushInformation by lazy { arguments?.getSerializable("PUSH_INFORMATION_EXTRA") as? EnrollmentFunction }
    /**
     * False when the argument is absent.
     */
    private val alreadyEnrolled by lazy { arguments?.getBoolean("PUSH_ALREADY_ENROLLED_EXTRA") ?: false }

    override fun launchButton1Intent() {
        activity?.apply {
            if (alreadyEnrolled) {
                DialogFactory2.showValidateDialog(FragmentHelper.getFragmentString(this@PushEnrollmentFragment, R.string.pushEnrollmentDisableAlertTitle),
                        FragmentHelper.getFragmentString(this@PushEnrollmentFragment, R.string.pushEnrollmentDisableAlertMessage), onConfirm = {
                    retryEnrollment()
                }).show(supportFragmentManager, hashCode().toString())
            } else {
                retryEnrollment()
            }
        }
    }

    private fun retryEnrollment() {
        // With the prompt flag on, enrolling waits for the permission result; with it off, it
        // enrolls at once.
        if (FeatureFlags.shouldShowNotificationPrompt()) activity?.apply { showNotificationPermission(this) } else enroll(true)
    }

    private fun showNotificationPermission(activity: FragmentActivity) {
        val permissionInfo = PermissionInfo.PostNotificationsInfo(activity)
        val notifObservable = PermissionChecker().requestPermission(activity, permissionInfo.name)
        notifObservable.subscribe { permissionResult ->
            if (permissionResult.granted) {
                enroll(true)
            } else {
                // On refusal a dialog is shown only when the result is not marked denied; if it is
                // denied, nothing happens and no enrollment is sent.
                if (!permissionResult.denied) PermissionDialogs.showPermissionDialog(activity.supportFragmentManager, DialogHost2(permissionResult.name, permissionResult.granted))
            }
        }
    }

    override fun launchButton2Intent() {
        val eventCategory = FragmentHelper.getFragmentString(this, R.string.trackingCategoryOptinWall)
        val eventAction = FragmentHelper.getFragmentString(this, R.string.trackingActionPushNotificationWall)
        val eventLabel = pushInformation?.functionCode ?: EncodedStringLoader.getDecodedString(R.string.trackingLabelGeneric)
        AnalyticsTracker.trackEvent(eventCategory, eventAction, eventLabel)
        // An already-enrolled user who declines gets NOT_ENROLLED back without any server request.
        if (alreadyEnrolled) deliverResult(activity, EnrollmentFunction.ResultCode.NOT_ENROLLED)
        else {
            enrollmentRequested = false
            enroll(false)
        }
    }

    private fun enroll(enrolled: Boolean) {
        // Only enrolling sends the enrollment analytics event; unenrolling was already tracked by
        // the second button.
        if (enrolled) {
            val eventCategory = FragmentHelper.getFragmentString(this, R.string.trackingCategoryOptinWall)
            val eventAction = FragmentHelper.getFragmentString(this, R.string.trackingActionPushEnrollmentWall)
            val eventLabel = pushInformation?.functionCode ?: EncodedStringLoader.getDecodedString(R.string.trackingLabelGeneric)

            AnalyticsTracker.trackEvent(eventCategory, eventAction, eventLabel)
        }

        // Without enrollment data, or when the repository returns no stream, no request is made
        // and no result is delivered.
        pushInformation?.apply {
            val stream = PushEnrollmentRepository().enrollFunction(this, enrolled)
            stream?.apply {
                StreamCache.requestStream(this, EnrollmentRouter(this@PushEnrollmentFragment, enrolled, CallbackDialogSpec(this@PushEnrollmentFragment), ChildFragmentStrategy(this@PushEnrollmentFragment)))
            }
        }
    }

    class EnrollmentRouter(private val owner: PushEnrollmentFragment, private val enrolled: Boolean, handler: CallbackDialogSpec, subscriptions: ChildFragmentStrategy) :
            BaseRouter(handler, subscriptions) {
        /**
         * The result code comes from the enrolled flag captured when the request was made. The
         * response is passed as null when it is not a SpidResponse.
         */
        override fun handleCommand(key: StreamKey, result: SuccessResult) {
            val x = if(enrolled) EnrollmentFunction.ResultCode.ENROLLED else EnrollmentFunction.ResultCode.NOT_ENROLLED
            deliverResult(owner.activity, x, result.response as? SpidResponse)
        }
    }
}
