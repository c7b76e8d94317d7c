package app.ui

import android.content.Intent
import android.os.Bundle

/**
 * Enrolment activity starting with the OTP delivery screen
 */
@Marker2
class OtpEnrolmentActivity : PinActivity(
    mode = SecurityProcess.ENROLMENT,
    fragmentClass = OtpDeliveryFragment::class.java
) {

    /**
     * Creates intents to navigate to the enrollment activity
     */
    companion object OtpEnrolmentIntents {
        /**
         * Creates an intent to start the enrollment process
         * @param deviceName The name of the device being enrolled
         * @param otpDeliveringResult Information about how the OTP was delivered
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
            otpDeliveringResult: OtpDeliveringResult,
        ): Intent =
            SingleFragmentActivity.createFragmentIntent(
                appContext(),
                OtpEnrolmentActivity::class.java,
                null,
                fragmentExtras = Bundle()
                    .withString("EXTRA_DEVICE_NAME", deviceName)
                    .withBoolean("EXTRA_IS_DEVICE_BY_DEFAULT", isDeviceByDefault)
                    .withSerializable("EXTRA_OTP_DELIVERING_RESULT", otpDeliveringResult)
                    .withString("EXTRA_ENROLMENT_FOR_USER_TO_REPLACE", userToReplace)
                    .withString("EXTRA_DEVICE_ID_TO_REPLACE", deviceIdToReplace)
                    .withString("EXTRA_DEVICE_NAME_TO_REPLACE", deviceNameToReplace)
            )
    }
}
