package app.ui

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment

/**
 * Enrolment activity starting with the OTP form
 */
class EnrolmentActivity3 : PinActivity(
    mode = SecurityProcess.ENROLMENT,
    fragmentClass = OtpFormFragment::class.java
) {
    /**
     * Embedded mode: the enrolment runs inside the push-enrolment flow (see [PinActivity.onCreate]).
     */
    private fun isEmbedded() = PushEnrolmentFlow().isFlowActive()

    /**
     * The activity is finished instead of showing the exit dialog when opened in embedded mode
     */
    override fun showExitDialog() {
        // In embedded mode exiting skips the confirmation dialog and closes the activity at once.
        if (isEmbedded()) {
            finish()
        } else {
            super.showExitDialog()
        }
    }

    /**
     * Exit transition is not applied when opened in embedded mode
     */
    override fun applyExitTransition() {
        // No exit transition in embedded mode, so the activity closes without the animation the
        // base class applies.
        if (!isEmbedded()) {
            super.applyExitTransition()
        }
    }

    /**
     * Creates intents to navigate to the enrollment activity
     */
    companion object EnrolmentIntents {
        /**
         * Creates an intent to start the enrollment process
         * @param deviceName The name of the device being enrolled
         * @param otpDeliveringResult OTP delivery information
         * @param isDeviceByDefault Whether this device should be set as default
         * @param userToReplace ID of user to replace
         * @param deviceIdToReplace ID of device to replace
         * @param deviceNameToReplace Name of device to replace
         * @return Intent to start the enrollment activity
         */
        fun createIntent(
            deviceName: String,
            isDeviceByDefault: Boolean,
            userToReplace: String,
            deviceIdToReplace: String,
            deviceNameToReplace: String,
            otpDeliveringResult: OtpDeliveringResult
        ): Intent =
            SingleFragmentActivity.createFragmentIntent(
                appContext(),
                EnrolmentActivity3::class.java,
                null,
                fragmentExtras = Bundle()
                    .withString("EXTRA_DEVICE_NAME", deviceName)
                    .withBoolean("EXTRA_IS_DEVICE_BY_DEFAULT", isDeviceByDefault)
                    .withString("EXTRA_ENROLMENT_FOR_USER_TO_REPLACE", userToReplace)
                    .withString("EXTRA_DEVICE_ID_TO_REPLACE", deviceIdToReplace)
                    .withString("EXTRA_DEVICE_NAME_TO_REPLACE", deviceNameToReplace)
                    .withSerializable("EXTRA_OTP_DELIVERING_RESULT", otpDeliveringResult)
            )

        /**
         * Starts the enrollment activity for result
         * @param fragment The fragment to start the activity from
         * @param deviceName The name of the device being enrolled
         * @param otpDeliveringResult OTP delivery information
         */
        fun startForResult(
            fragment: Fragment?,
            deviceName: String,
            otpDeliveringResult: OtpDeliveringResult
        ) {
            // With a null fragment or one not attached to an activity, nothing starts and no
            // result comes back. Request code 102 must match isEnrolmentRequest, or results from
            // this activity will not be recognised. This intent carries only the device name and
            // OTP result. The replacement and default-device extras are left unset.
            fragment?.activity?.let { activity ->
                fragment.startActivityForResult(
                    SingleFragmentActivity.createFragmentIntent(
                        activity,
                        EnrolmentActivity3::class.java,
                        null,
                        fragmentExtras = Bundle()
                            .withString("EXTRA_DEVICE_NAME", deviceName)
                            .withSerializable("EXTRA_OTP_DELIVERING_RESULT", otpDeliveringResult)
                    ), 102
                )
            }
        }

        /**
         * Checks if the given request code is for enrollment activity
         * @param requestCode The request code to check
         * @return true if this is an enrollment request code, false otherwise
         */
        fun isEnrolmentRequest(requestCode: Int): Boolean = requestCode == 102

        /**
         * Extracts the OTP delivery result from the intent
         * @param intent The intent to extract from
         * @return The OTP delivery result or null if not found
         */
        fun getOtpDeliveringResult(intent: Intent?): OtpDeliveringResult? =
            intent?.getSerializableExtra("EXTRA_OTP_DELIVERING_RESULT") as OtpDeliveringResult?
    }
}
