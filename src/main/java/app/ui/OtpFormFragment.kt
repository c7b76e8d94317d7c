/*
 * Shows the backup OTP delivery methods from an OtpDeliveringResult passed in the arguments and
 * sends a new enrolment request when one is tapped. fillView builds a header, one action row per
 * in-transaction method and an optional info row, all from that result. startDeliveryMethod posts
 * the request through StreamCache to OtpCallback, which clears the form and then either returns
 * the new result to the calling activity, starts OtpEnrolmentActivity, or shows an error fragment.
 * Which of the first two happens depends on BundleHelper.isActivityValid for the host activity.
 */
package app.ui

import android.app.Activity
import android.content.Intent
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat

/**
 * Class responsible to deliver an otp
 */
@ScreenTitle(R.string.otp_form_fragment_layout)
internal class OtpFormFragment: FormFragment3() {
    private val deviceName: String? by lazy { arguments?.getString(EXTRA_DEVICE_NAME) }

    private val enrolmentUserToReplace: String? by lazy { arguments?.getString(EXTRA_ENROLMENT_FOR_USER_TO_REPLACE) }
    private val deviceIdToReplace: String? by lazy { arguments?.getString(EXTRA_DEVICE_ID_TO_REPLACE) }
    private val deviceNameToReplace: String? by lazy { arguments?.getString(EXTRA_DEVICE_NAME_TO_REPLACE) }

    private val isDeviceByDefault: Boolean? by lazy {
        arguments?.getBoolean(EXTRA_IS_DEVICE_BY_DEFAULT)
    }

    /**
     * Missing key or missing arguments give null, and every section of fillView, onResume and the
     * request then reads null through safe calls.
     */
    private val otpDeliveringResult: OtpDeliveringResult? by lazy { arguments?.getSerializable(EXTRA_OTP_DELIVERING_RESULT) as OtpDeliveringResult? }

    private val flow: OtpCallback by lazy {
        OtpCallback(this, CallbackDialogSpec(this), LoadingFragmentSpec(this))
    }

    override val layoutId: Int get() = com.cm_prod.bad.R.layout.re_fragment_security_form_layout

    override val cancelLabelRes: Int get() = super.cancelLabelRes

    /**
     * Title is set on each resume and becomes null when the result or its backup section is
     * absent.
     */
    override fun onResume() {
        super.onResume()
        activity?.run {
            setActivityTitle(otpDeliveringResult?.backupDeliveryMethods?.backupDeliveryTitle)
        }
    }

    override fun fillView() {
        // Header drawable comes from the current theme through ThemeAttributeReader.
        val drawable = ThemeAttributeReader(requireContext()).getDrawableAttr(78)
        addElement(SecurityHeaderItem(drawable,
            otpDeliveringResult?.backupDeliveryMethods?.backupDeliveryTitle,
            otpDeliveringResult?.backupDeliveryMethods?.inTransactionMethods?.inTransactionMethodsTitle))

        // One row per method in list order; a click passes that row's own method to
        // startDeliveryMethod.
        otpDeliveringResult?.backupDeliveryMethods?.inTransactionMethods?.backupDeliveryMethodsTab?.forEach {
            addElement(SecurityActionItem(getDeliveryIcon(it), it.desc) { startDeliveryMethod(it) })
        }

        // Info row is added only when the out-transaction description is non-null and not empty.
        otpDeliveringResult?.backupDeliveryMethods?.outTransactionMethods?.backupDeliveryMethod?.desc?.takeIf { it.isNotEmpty() }
            ?.run { addElement(InfoItem(this)) }

        // Validate and cancel buttons, with the close label on cancel, appear only when
        // isActivityValid is true for the host activity.
        if (BundleHelper.isActivityValid(activity)) addValidateCancelButtons(buttonCancelText = getFragmentString(R.string.dialog_common_close_button_title))
    }

    /**
     * Start the delivery otp method
     */
    private fun startDeliveryMethod(backupDeliveryMethod: BackupDeliveryMethod) {
        // Positional arguments: device name, chosen method, null, hidden key and value from
        // delivering, backup hidden key from inTransactionMethods, then the method's own hidden
        // value.
        StreamCache.requestStream(PushEnrolmentFlow().buildRequest(deviceName, backupDeliveryMethod.method, null,
            otpDeliveringResult?.delivering?.inputHidden?.key,
            otpDeliveringResult?.delivering?.inputHidden?.value,
            otpDeliveringResult?.backupDeliveryMethods?.inTransactionMethods?.backupInputHiddenKey,
            backupDeliveryMethod.backupInputHiddenValue), flow)
    }

    /**
     * Class responsible for handling the response of the flow,
     */
    private class OtpCallback(private val fragment: OtpFormFragment,
                              callbackDialogSpec: CallbackDialogSpec,
                              loadingFragmentSpec: LoadingFragmentSpec): BaseRouter(callbackDialogSpec, loadingFragmentSpec) {

        override fun handleCommand(key: StreamKey, successVal: SuccessResult) {
            val response = successVal.response as ParseResult
            val otpDeliveringResult = response.objects

            // Clears the form before routing, so the rows are gone even when the error branch
            // follows.
            fragment.removeAllElements()

            // The new result goes back under EXTRA_OTP_DELIVERING_RESULT, the same key this
            // fragment reads its arguments from, with RESULT_OK and a stay-stay transition.
            if (BundleHelper.isActivityValid(fragment.activity)) {
                val intent = Intent().putExtra(EXTRA_OTP_DELIVERING_RESULT, otpDeliveringResult)
                fragment.activity?.setResult(Activity.RESULT_OK, intent)
                fragment.activity?.overridePendingTransition(R.anim.stay, R.anim.stay)
                fragment.activity?.finish()
            } else if (BundleHelper.submitOtpFlow(fragment.deviceName,
                    fragment.isDeviceByDefault,
                    fragment.enrolmentUserToReplace,
                    fragment.deviceIdToReplace,
                    fragment.deviceNameToReplace) { deviceName, isDeviceByDefault,
                                                    enrolmentUserToReplace, deviceIdToReplace,
                                                    deviceNameToReplace ->

                    fragment.startActivity(OtpEnrolmentActivity.createIntent(deviceName,
                        isDeviceByDefault, enrolmentUserToReplace, deviceIdToReplace, deviceNameToReplace, otpDeliveringResult))
                    // Host activity is finished after OtpEnrolmentActivity starts, receiving the
                    // result from this response.
                    fragment.activity?.finish()
                } == null) {
                // Error scenario
                fragment.getHostActivity()?.let {
                    // Error fragment is shown only when getHostActivity() is non-null; otherwise
                    // nothing is displayed.
                    BundleHelper.showFragment(it, ErrorFragment4
                        .newInstance(ErrorResult(returnMessage = fragment.getString(R.string.dialog_unknown_error_message))))
                }
            }

        }

    }

    /**
     * Validation callbacks do nothing; progress comes only from the action rows and OtpCallback.
     */
    override fun onInvalidFields(invalidValidator: List<Validator>) {}

    /**
     * Dismiss finishes the whole host activity, not just this fragment.
     */
    override fun onDismissAction() {
        activity?.finish()
    }

    override fun onAllFieldsValid() {}

    /**
     * Retrieves the corresponding icon to the delivery method
     */
    private fun getDeliveryIcon(backupDeliveryMethod: BackupDeliveryMethod) = ContextCompat
        .getDrawable(requireContext(), when(backupDeliveryMethod.method) {
            // PMAIL uses bp_ic_femail_24dp; any other method, including unknown ones, uses
            // bp_ic_sms_24dp.
            DeliveryInfo.DeliveryMethod.PMAIL -> R.drawable.bp_ic_femail_24dp
            else -> R.drawable.bp_ic_sms_24dp
        })?.let {
            // When getDrawable returns null the tint step is skipped and the row receives a null
            // icon.
            DrawableHelper.tintDrawable(it, ContextCompat.getColor(requireContext(), tintColor()))
        }

    /**
     * Retrieves the tint color depending on the contract type
     */
    @ColorRes
    private fun tintColor(): Int = if (FeatureFlags.isYoungContract())
        /**
         * isYoungContract true selects re_nav_bar_icon_active, false selects
         * re_click_button_color_2.
         */
        R.color.re_nav_bar_icon_active else R.color.re_click_button_color_2

    /**
     * Keys mirror those of DeviceEnrollmentFragment by value, so the same argument names serve
     * both screens.
     */
    companion object FACTORY {
        private const val EXTRA_DEVICE_NAME = "EXTRA_DEVICE_NAME"
        private const val EXTRA_ENROLMENT_FOR_USER_TO_REPLACE = "EXTRA_ENROLMENT_FOR_USER_TO_REPLACE"
        private const val EXTRA_DEVICE_ID_TO_REPLACE = "EXTRA_DEVICE_ID_TO_REPLACE"
        private const val EXTRA_DEVICE_NAME_TO_REPLACE = "EXTRA_DEVICE_NAME_TO_REPLACE"
        private const val EXTRA_IS_DEVICE_BY_DEFAULT = "EXTRA_IS_DEVICE_BY_DEFAULT"
        private val EXTRA_OTP_DELIVERING_RESULT = "EXTRA_OTP_DELIVERING_RESULT"
    }
}
