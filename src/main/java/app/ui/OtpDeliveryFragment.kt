/*
 * Drives the one-time-code step of device enrolment. onCreate reads an OtpDeliveringResult from
 * the arguments, and showDeliveryResult either hands delayed deliveries to a confirmation screen
 * or builds the form: a header, a code field, an optional backup-delivery link and an optional
 * help link. When the fields validate, onAllFieldsValid packs the device and replacement values
 * and the typed code into a bundle and opens the PIN step. onActivityResult then either rebuilds
 * the form with a new delivery result from the backup-method screen or forwards the PIN bundle to
 * the next enrolment activity. presenterHolder receives the reply to the postal-mail cancel
 * request.
 */
package app.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.InputType
import androidx.core.content.ContextCompat
import com.cm_prod.bad.R
import org.acra.ACRA

@ScreenTitle(R.string.otp_delivery_fragment_title)
class OtpDeliveryFragment : FormFragment3() {

    /**
     * Each argument is read on first access and is null when the fragment has no arguments.
     */
    private val deviceName: String? by lazy { arguments?.getString("EXTRA_DEVICE_NAME") }
    private val enrolmentUserToReplace: String? by lazy { arguments?.getString("EXTRA_ENROLMENT_FOR_USER_TO_REPLACE") }
    private val deviceIdToReplace: String? by lazy { arguments?.getString("EXTRA_DEVICE_ID_TO_REPLACE") }
    private val deviceNameToReplace: String? by lazy { arguments?.getString("EXTRA_DEVICE_NAME_TO_REPLACE") }
    /**
     * getBoolean yields false for a missing key, so this value is null only when arguments is
     * null.
     */
    private val isDeviceByDefault: Boolean? by lazy { arguments?.getBoolean("EXTRA_IS_DEVICE_BY_DEFAULT") }
    private val layoutRes: Int = R.layout.re_fragment_security_form_layout
    /**
     * Router given to StreamCache.requestStream in sendCancelRequest; it is created lazily on the
     * first cancel.
     */
    private val presenterHolder by lazy {
        object : BaseRouter(
            CallbackDialogSpec(this@OtpDeliveryFragment),
            ChildFragmentStrategy(this@OtpDeliveryFragment)
        ) {
            /**
             * Neither key nor result is inspected; the fragment's stored device and replacement
             * values go to submitOtpFlow, whose callback opens the enrolment screen with the ids
             * it supplies.
             */
            override fun handleCommand(key: StreamKey, result: SuccessResult) {
                // A null result from submitOtpFlow falls through to the generic error screen
                // below.
                BundleHelper.submitOtpFlow(
                    deviceName,
                    isDeviceByDefault,
                    enrolmentUserToReplace,
                    deviceIdToReplace,
                    deviceNameToReplace) { deviceId, enrolmentForUser, enrolmentUserToReplace, deviceIdToReplace, deviceToReplaceName ->
                        getHostActivity()?.let { hostActivity ->
                            hostActivity.showFragment(
                                fragment = DeviceEnrollmentFragment.createArguments(
                                    deviceId,
                                    enrolmentForUser,
                                    enrolmentUserToReplace,
                                    deviceIdToReplace,
                                    deviceToReplaceName
                                )
                            )
                        }
                    }
                    ?: run {
                        // With no host activity, nothing is shown.
                        getHostActivity()?.let { hostActivity ->
                            hostActivity.showFragment(
                                fragment = ErrorFragment4.newInstance(
                                    ErrorResult(returnMessage = getString(R.string.otp_delivery_fragment_message))
                                )
                            )
                        }
                    }
            }
        }
    }
    /**
     * Stays null until showDeliveryResult builds the form; onAllFieldsValid then passes a null
     * access code.
     */
    private var passwordField: PinCodeItem? = null

    /**
     * Taken from the arguments or from the backup-method screen, passed on in onAllFieldsValid,
     * and cleared after the PIN step.
     */
    private var deliveringResult: OtpDeliveringResult? = null

    override val layoutId get() = R.layout.re_fragment_security_form_layout

    override fun onResume() {
        super.onResume()

        // Runs on every resume, so the title is set again after returning from the activities this
        // screen starts.
        activity?.setActivityTitle(getString(R.string.otp_delivery_fragment_optional_action_title))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (arguments?.getSerializable("EXTRA_OTP_DELIVERING_RESULT") as? OtpDeliveringResult)?.let { result ->
            deliveringResult = result
            // If the extra is missing or has another type, the form stays empty.
            showDeliveryResult(result)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode == Activity.RESULT_OK && EnrolmentActivity3.EnrolmentIntents.isEnrolmentRequest(
                requestCode
            )
        ) {
            // Overwritten even when null; in that case the old form stays while onAllFieldsValid
            // sends a null delivering result.
            val result = EnrolmentActivity3.EnrolmentIntents.getOtpDeliveringResult(data)
            this.deliveringResult = result
            if (result != null) {
                // The old elements are cleared first, otherwise the new form would be added below
                // them.
                removeAllElements()
                showDeliveryResult(result)
            }
        } else if (resultCode == Activity.RESULT_OK && SecurePinActivity.isResultCode(
                requestCode
            )
        ) {
            // Returns from the PIN step opened by onAllFieldsValid and hand its bundle to the next
            // enrolment screen.
            startActivity(
                EnrolmentActivity2.createIntent(
                    requireContext(),
                    SecurePinActivity.getResultBundle(data)
                )
            )
            // The screen closes, and the returned extras and stored result are dropped once the
            // next activity has its bundle.
            activity?.finish()
            data?.extras?.clear()
            deliveringResult = null
        } else {
            // Other request codes and cancelled results go to the base class.
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    private fun showDeliveryResult(result: OtpDeliveringResult) {
        // A delayed delivery replaces the form with a confirmation screen and closes this
        // activity.
        if (result.delivering.status == DeliveryInfo.DeliveryStatus.DeliverDelayed) {
            startActivity(
                ConfirmationActivity2.IntentFactory.createIntent(
                    requireContext(),
                    result.delivering.desc
                )
            )
            activity?.overridePendingTransition(R.anim.transition_fade_in, R.anim.transition_fade_out)
            activity?.finish()
            return
        }

        addElement(
            SecurityHeaderItem(
                ContextCompat.getDrawable(requireContext(), getDeliveryIconRes(result)),
                title = getFragmentString(R.string.otp_delivery_fragment_title_2),
                text = result.delivering.desc
            )
        )

        // addElement returns the added item, which is kept so onAllFieldsValid can read the typed
        // code.
        passwordField = addElement(
            PinCodeItem(
                getPersonalCardLabel(result),
                length = result.delivering.inputPassword.maxLength,
                masked = false,
                inputType2 = getKeyboardType(result.delivering.inputPassword),
                pinValue = getString(R.string.otp_delivery_fragment_optional_action_title)
            )
        )

        // The first element of the pair from addValidateCancelButtons becomes the field's
        // callback.
        passwordField?.setCallback(addValidateCancelButtons(validateButtonTitle()).first)

        val deliveryMethods = result.backupDeliveryMethods?.inTransactionMethods?.backupDeliveryMethodsTab
        // A null or empty list counts as having no backup methods.
        val hasBackupDeliveryMethods = deliveryMethods != null && !deliveryMethods.isEmpty()

        // The link appears for backup methods or for postal mail, and its click depends on which
        // of the two applies.
        if (hasBackupDeliveryMethods || result.delivering.isPostalMailDeliveringMethod()) {
            addElement(
                LinkMolecule(
                    title = result.backupDeliveryMethods?.backupDeliveryTitle,
                    textColor = ContextCompat.getColor(requireContext(), R.color.otp_delivery_fragment_link_molecule)
                ) {
                    // For postal mail, a confirm dialog leads to sendCancelRequest; otherwise the
                    // backup-method screen opens for a result.
                    if (result.delivering.isPostalMailDeliveringMethod()) {
                        try {
                            // parentFragmentManager throws IllegalStateException when the fragment
                            // has no manager; that case is logged below instead of showing the
                            // dialog.
                            val fragmentManager = parentFragmentManager
                            DialogFactory2.showValidateDialog(
                                getDecodedString(R.string.otp_delivery_fragment_show_validate_dialog_title),
                                getDecodedString(R.string.otp_delivery_fragment_show_validate_dialog_subtitle),
                                onConfirm = { sendCancelRequest(result) }).show(
                                fragmentManager,
                                hashCode().toString()
                            )
                        } catch (e: IllegalStateException) {
                            val message = "${hashCode()} parent Fragment manager is null"
                            Logger.e(message)
                            // The error log call runs on a new thread, off the click handler.
                            Thread {
                                ErrorLogs.logMessage(message, LogLevel.ERROR, e)
                            }.start()
                        }
                    } else {
                        // Nothing happens when no device name was passed.
                        deviceName?.let { deviceName ->
                            EnrolmentActivity3.EnrolmentIntents.startForResult(this, deviceName, result)
                            AnalyticsTracker.trackFunction(
                                getDecodedString(R.string.otp_delivery_fragment_track_category),
                                getDecodedString(R.string.otp_delivery_fragment_track_parameters),
                                getDecodedString(R.string.otp_form_fragment_layout)
                            )
                        }
                    }
                })
        }

        // The help link needs both flags enabled.
        if (!FeatureFlags.isContactSupportEnabled() || !FeatureFlags.isOtpDeliveryHelpEnabled()) {
            return
        }

        addElement(LinkMolecule(title = getDecodedString(R.string.otp_delivery_fragment_link_text),
            textColor = ContextCompat.getColor(requireContext(), R.color.otp_delivery_fragment_link_molecule),
            onClick = {
                if (FeatureFlags.isCoordinatesUpdateEnabled()) {
                    // With coordinates update enabled, the link opens that action and shows no
                    // dialog.
                    startActivity(
                        LinkScheme.actionIntent(
                            requireContext(),
                            CoordinatesAction.UPDATE_FROM_MOBILE_CONFIRMATION
                        )
                    )
                    // Leaves only the click lambda, not showDeliveryResult.
                    return@LinkMolecule
                }
                showDialogSafely(
                    DialogFactory2.showImportantMessage(
                        message = getDecodedString(R.string.otp_delivery_fragment_message_2)
                    )
                )
            }))
    }

    /**
     * Sends a CANCEL action for the current delivery method with the four optional values left
     * null, and the reply goes to presenterHolder.handleCommand.
     */
    private fun sendCancelRequest(result: OtpDeliveringResult) {
        StreamCache.requestStream(
            PushEnrolmentFlow().buildRequest(
                deviceName,
                result.delivering.method,
                ActionRequest.Action.CANCEL, null, null, null, null
            ), presenterHolder
        )
    }

    override fun onAllFieldsValid() {
        val bundle = EnrolmentActivity2.buildArguments(
            deviceName = deviceName,
            isDeviceByDefault = isDeviceByDefault,
            otpInput = passwordField?.value,
            userToReplace = enrolmentUserToReplace,
            deviceIdToReplace = deviceIdToReplace,
            deviceNameToReplace = deviceNameToReplace,
            otpDeliveringResult = deliveringResult
        )

        // The PIN result comes back through the second branch of onActivityResult.
        SecurePinActivity.openEnrolment(this, bundle)
    }

    private fun validateButtonTitle(): String = getFragmentString(R.string.dialog_factory2_char_sequence_2)

    /**
     * Personal-card and default icons come from theme attributes, with drawable fallbacks; postal
     * mail uses a fixed drawable.
     */
    private fun getDeliveryIconRes(result: OtpDeliveringResult): Int = when {
        result.delivering.isPersonalCardKeyCodeDeliveringMethod() -> ThemeAttributeReader(
            requireContext()
        ).getResourceIdAttr(79, R.drawable.otp_delivery_fragment)
        result.delivering.isPostalMailDeliveringMethod() -> R.drawable.re_ic_postal_mail
        else -> ThemeAttributeReader(requireContext()).getResourceIdAttr(
            78, R.drawable.otp_delivery_fragment_2
        )
    }

    /**
     * Only the personal-card method labels the field; other methods pass null.
     */
    private fun getPersonalCardLabel(result: OtpDeliveringResult): String? =
        if (result.delivering.isPersonalCardKeyCodeDeliveringMethod()) {
            result.delivering.inputPassword.label
        } else {
            null
        }

    /**
     * NUMERIC gives a number keyboard; any other format gives a text keyboard.
     */
    private fun getKeyboardType(inputPassword: InputPassword): Int =
        if (inputPassword.format == InputPassword.InputFormat.NUMERIC) InputType.TYPE_CLASS_NUMBER else InputType.TYPE_CLASS_TEXT

    /**
     * Invalid fields trigger no extra handling here.
     */
    override fun onInvalidFields(invalids: List<Validator>) {}
}
