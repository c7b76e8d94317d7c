package app.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle

/**
 * Enrolment activity starting with the device enrollment screen
 */
class ReplaceDeviceActivity : PinActivity(
    mode = SecurityProcess.ENROLMENT,
    fragmentClass = DeviceEnrollmentFragment::class.java
) {

    /**
     * Creates intents to navigate to the enrollment activity
     */
    companion object ReplaceDeviceIntents {
        /**
         * Creates an intent to start the enrollment process
         * @param context The context to create the intent with
         * @param deviceName The name of the device being enrolled
         * @param isDeviceByDefault Whether this device should be set as default
         * @param userToReplace ID of user to replace
         * @param deviceIdToReplace ID of device to replace
         * @param deviceNameToReplace Name of device to replace
         * @return Intent to start the enrollment activity
         */
        fun createIntent(
            context: Context,
            deviceName: String,
            isDeviceByDefault: Boolean,
            userToReplace: String,
            deviceIdToReplace: String,
            deviceNameToReplace: String
        ): Intent =
            SingleFragmentActivity.createFragmentIntent(
                context,
                ReplaceDeviceActivity::class.java,
                null,
                fragmentExtras = Bundle()
                    .withString("EXTRA_DEVICE_NAME", deviceName)
                    .withBoolean("EXTRA_IS_DEVICE_BY_DEFAULT", isDeviceByDefault)
                    .withString("EXTRA_ENROLMENT_FOR_USER_TO_REPLACE", userToReplace)
                    .withString("EXTRA_DEVICE_ID_TO_REPLACE", deviceIdToReplace)
                    .withString("EXTRA_DEVICE_NAME_TO_REPLACE", deviceNameToReplace)
            )
    }
}
