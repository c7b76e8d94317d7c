/*
 * Builds launch intents for the PIN-guarded enrolment activity, whose first fragment is
 * EnrolmentLoadingFragment. buildArguments packs the device, OTP and replacement details into a
 * Bundle that both factory methods pass on as fragment extras.
 */
package app.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle

@Marker2
class EnrolmentActivity2 : PinActivity(SecurityProcess.ENROLMENT, EnrolmentLoadingFragment::class.java) {

    companion object EnrolmentIntentFactory {
        fun createIntent(context: Context, args: Bundle?): Intent =
            SingleFragmentActivity.createIntent(context, EnrolmentActivity2::class.java, fragmentExtras = args)

        /**
         * When args is null, no Bundle is passed, so the no-push flag is set only when the caller
         * supplies arguments.
         */
        fun createIntentWithoutPush(context: Context, args: Bundle?): Intent =
            SingleFragmentActivity.createIntent(context, EnrolmentActivity2::class.java, fragmentExtras = args?.let { putBoolean(it, "extra_no_random_push", true) })


        /**
         * The put helpers are nested, so each one takes the previous call's result, and a null
         * isDeviceByDefault is stored as false.
         */
        fun buildArguments(deviceName: String?, isDeviceByDefault: Boolean?, otpInput: String?,
                           userToReplace: String?, deviceIdToReplace: String?, deviceNameToReplace: String?,
                           otpDeliveringResult: OtpDeliveringResult?): Bundle =
            putSerializable(putString(putString(putString(putString(putBoolean(putString(Bundle(), "device_name_extra", deviceName), "extra_is_device_by_default", isDeviceByDefault ?: false), "extra_enrolment_for_user_to_replace", userToReplace), "EXTRA_DEVICE_ID_TO_REPLACE", deviceIdToReplace), "EXTRA_DEVICE_NAME_TO_REPLACE", deviceNameToReplace), "extra_otp_input", otpInput), "extra_otp_delivering_result", otpDeliveringResult)
    }
}
