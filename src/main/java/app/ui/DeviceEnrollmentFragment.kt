/*
 * Runs a device enrolment request as soon as the fragment is created and turns the response into
 * the next enrolment screen. The arguments bundle, filled by createArguments, supplies the device
 * name and the replacement data that the lazy fields read. submitEnrolment sends a
 * PushEnrolmentFlow request through StreamCache with the nested EnrollmentCallback as receiver.
 * That callback stores the parsed OtpDeliveringResult on the fragment, then either starts
 * EnrolmentActivity3 or OtpEnrolmentActivity and finishes the host, or shows an error fragment
 * when the helper result is null.
 */
package app.ui

import android.os.Bundle

/**
 * Class responsible for performing the request for the enrollmennt of a new device.
 */
internal class DeviceEnrollmentFragment: DetailFragment() {

    /**
     * Read lazily on first use, so the value is null only when the fragment has no arguments or
     * the key is absent.
     */
    private val deviceName: String? by lazy { arguments?.getString(EXTRA_DEVICE_NAME) }

    private val enrolmentUserToReplace: String? by lazy { arguments?.getString(EXTRA_ENROLMENT_FOR_USER_TO_REPLACE) }
    private val deviceIdToReplace: String? by lazy { arguments?.getString(EXTRA_DEVICE_ID_TO_REPLACE) }
    private val deviceNameToReplace: String? by lazy { arguments?.getString(EXTRA_DEVICE_NAME_TO_REPLACE) }

    /**
     * Written only by EnrollmentCallback.handleCommand, then read back from the fragment in the
     * same call when the next screen is chosen.
     */
    private var otpDeliveringResult: OtpDeliveringResult? = null

    /**
     * Null only when arguments is null; with a bundle lacking the key, Bundle.getBoolean yields
     * false.
     */
    private val isDeviceByDefault: Boolean? by lazy {
        arguments?.getBoolean(EXTRA_IS_DEVICE_BY_DEFAULT)
    }

    /**
     * The lambda given to TimeSlotModule calls submitEnrolment, so whenever that module invokes it
     * the same request is built and sent again, with this same callback instance.
     */
    private val flow: EnrollmentCallback by lazy {
        EnrollmentCallback(this, TimeSlotModule(this, {
            submitEnrolment()
        }), LoadingFragmentSpec(this))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs on every onCreate, so a recreated fragment instance sends the request again.
        submitEnrolment()
    }

    /**
     * Builds a new PushEnrolmentFlow on each call and passes only deviceName; the response reaches
     * flow.handleCommand.
     */
    private fun submitEnrolment() {
        val enrolmentFlow = PushEnrolmentFlow()
        val request = enrolmentFlow.buildRequest(deviceName)
        StreamCache.requestStream(request, flow)
    }

    /**
     * Handles the response of the enrolment request and opens the next enrolment screen
     */
    private class EnrollmentCallback(private val fragment: DeviceEnrollmentFragment,
                                    timeSlotModule: TimeSlotModule,
                                    loadingFragmentSpec: LoadingFragmentSpec): BaseRouter(timeSlotModule, loadingFragmentSpec) {

        /**
         * Casts the response to ParseResult and keeps its objects on the fragment before choosing
         * the route.
         */
        override fun handleCommand(key: StreamKey, successVal: SuccessResult) {
            val response = successVal.response as ParseResult
            fragment.otpDeliveringResult = response.objects

            if (BundleHelper.submitEnrolmentFlow(fragment.deviceName,
                    fragment.otpDeliveringResult,
                    fragment.isDeviceByDefault,
                    fragment.enrolmentUserToReplace,
                    fragment.deviceIdToReplace,
                    fragment.deviceNameToReplace) { deviceName, otpDeliveringResult,
                                                   isDeviceByDefault, enrolmentUserToReplace,
                                                   deviceIdToReplace, deviceNameToReplace ->

                    fragment.startActivity(if (otpDeliveringResult.delivering?.hasNoDeliveryMethod() == true) {
                        // Chosen only when delivering is non-null and hasNoDeliveryMethod() is
                        // true; a null delivering makes the comparison false and leads to
                        // OtpEnrolmentActivity.
                        EnrolmentActivity3.createIntent(deviceName, isDeviceByDefault,
                            enrolmentUserToReplace, deviceIdToReplace, deviceNameToReplace, otpDeliveringResult)
                    } else {
                        OtpEnrolmentActivity.createIntent(deviceName, isDeviceByDefault,
                            enrolmentUserToReplace, deviceIdToReplace, deviceNameToReplace,
                            otpDeliveringResult)
                    })
                    // Set after startActivity and before finishing the host, so the closing
                    // animation applies and back navigation does not return here.
                    fragment.activity?.overridePendingTransition(R.anim.stay, R.anim.close_to_bottom)
                    fragment.activity?.finish()
                } == null) {
                // Error scenario
                fragment.getHostActivity()?.let {
                    // Nothing is shown when getHostActivity() returns null.
                    BundleHelper.showFragment(it, ErrorFragment4
                        .newInstance(ErrorResult(returnMessage = fragment.getString(R.string.dialog_unknown_error_message))))
                }
            }
        }

    }

    /**
     * createArguments returns a fragment built by BaseFragment.newInstance with all five values;
     * the parameters are non-null, yet the readers stay nullable because arguments may be missing.
     */
    companion object FACTORY {
        private val EXTRA_DEVICE_NAME = "EXTRA_DEVICE_NAME"

        /**
         * Same string values as the keys in OtpFormFragment's companion, each file keeping its own
         * private copy.
         */
        private const val EXTRA_ENROLMENT_FOR_USER_TO_REPLACE = "EXTRA_ENROLMENT_FOR_USER_TO_REPLACE"
        private const val EXTRA_DEVICE_ID_TO_REPLACE = "EXTRA_DEVICE_ID_TO_REPLACE"
        private const val EXTRA_DEVICE_NAME_TO_REPLACE = "EXTRA_DEVICE_NAME_TO_REPLACE"
        private const val EXTRA_IS_DEVICE_BY_DEFAULT = "EXTRA_IS_DEVICE_BY_DEFAULT"

        /**
         * Create the arguments for the fragment
         * @param deviceName the reference device name
         * @param isDeviceByDefault whether or not it is a default device
         * @param enrolmentUserToReplace the user that wants to do the enrolment
         * @param deviceIdToReplace the reference device to replace
         * @param deviceNameToReplace the reference device name to replace
         */
        fun createArguments(deviceName: String,
                            isDeviceByDefault: Boolean,
                            enrolmentUserToReplace: String,
                            deviceIdToReplace: String,
                            deviceNameToReplace: String) = BaseFragment.newInstance(DeviceEnrollmentFragment::class.java, Bundle().withString(EXTRA_DEVICE_NAME, deviceName)
            .withBoolean(EXTRA_IS_DEVICE_BY_DEFAULT, isDeviceByDefault).withString(EXTRA_ENROLMENT_FOR_USER_TO_REPLACE, enrolmentUserToReplace)
            .withString(EXTRA_DEVICE_ID_TO_REPLACE, deviceIdToReplace).withString(EXTRA_DEVICE_NAME_TO_REPLACE, deviceNameToReplace))
    }
}
