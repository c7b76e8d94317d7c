/*
 * Runs one device enrolment request as soon as the fragment is created, shows a full-screen
 * loading layout, and routes the outcome through a PushEnrolmentResultHandler. Every request field
 * comes from lazily read fragment arguments. Errors are handled by two pieces that test return
 * codes in the same order: errorMessageMapper picks the text shown, and the result callback picks
 * the next screen.
 */
package app.ui

import android.content.Intent
import android.os.Bundle
import com.cm_prod.bad.R

/**
 * Fragment that handles device enrollment and displays loading state
 */
class EnrolmentLoadingFragment : DetailFragment() {
    // Lazy-initialized properties for fragment arguments
    private val isDeviceByDefault: Boolean? by lazy {
        // Bundle.getBoolean returns false for an absent key, so this is null only when the
        // fragment has no arguments at all.
        arguments?.getBoolean("extra_is_device_by_default")
    }
    private val pinCode by lazy {
        arguments?.getString("EXTRA_PIN_CODE")
    }
    private val userToReplace by lazy {
        arguments?.getString("extra_enrolment_for_user_to_replace")
    }
    private val deviceIdToReplace by lazy {
        arguments?.getString("EXTRA_DEVICE_ID_TO_REPLACE")
    }
    private val deviceNameToReplace by lazy {
        arguments?.getString("EXTRA_DEVICE_NAME_TO_REPLACE")
    }
    internal val deviceName by lazy {
        arguments?.getString("device_name_extra")
    }
    private val otpInput by lazy {
        arguments?.getString("extra_otp_input")
    }
    private val otpDeliveringResult by lazy {
        arguments?.getSerializable("extra_otp_delivering_result") as OtpDeliveringResult?
    }
    private val noRandomPush by lazy {
        // Comparing with true turns a missing arguments bundle into false instead of null.
        arguments?.getBoolean("extra_no_random_push") == true
    }

    override val layoutId: Int get() = R.layout.re_fragment_loading_fullscreen

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The request is sent in onCreate, before the view exists, and reading resultHandler here
        // builds it on first use.
        startEnrolment()
    }

    private fun startEnrolment() {
        // All argument values, nulls included, go into buildRequest unchanged; the result is
        // delivered to resultHandler.
        StreamCache.requestStream(
            PushEnrolmentFlow().buildRequest(
                context = context,
                deviceName = deviceName,
                otpInput = otpInput,
                pinCode = pinCode,
                userToReplace = userToReplace,
                deviceIdToReplace = deviceIdToReplace,
                deviceNameToReplace = deviceNameToReplace,
                otpDeliveringResult = otpDeliveringResult,
                isDeviceByDefault = isDeviceByDefault,
                noRandomPush = noRandomPush
            ),
            resultHandler
        )
        SecurityFlowHelper.showNotice(R.string.re_wjoin_notice)
    }

    // Error message mapper based on error code
    private val errorMessageMapper: (ErrorResult) -> String = { response ->
        val errorMessageId = when {
            // Example: code 20003 gets the locked-connection text even while the flow is required,
            // because this branch is checked first; 20001, or any code while isRequired() is true,
            // gets the try-again text; anything else gets the plain invalid-session text.
            response.returnCode == 20003 -> R.string.re_user_connection_locked
            response.returnCode == 20001 || PushEnrolmentFlow().isRequired() -> R.string.re_wsession_invld_try_again
            else -> R.string.re_wsession_invld
        }
        StringResources.getString(errorMessageId)
    }

    // Callback that's triggered when result received
    private fun createResultCallback(): (ErrorResult) -> Unit = { response ->
        when {
            // For 20003 the error screen intent also carries an EnrolmentActivity2 intent without
            // push, built from this fragment's own arguments.
            response.returnCode == 20003 -> {
                val errorMessage = StringResources.getString(R.string.re_user_connection_locked)
                val errorDetail = StringResources.getString(R.string.enrolment_loading_fragment_error_detail)
                val drawableId = ThemeAttributeReader(context).getResourceIdAttr(67, R.drawable.re_ic_close)
                val positiveButtonText = StringResources.getString(R.string.re_ok)
                val secondaryButtonText = StringResources.getString(R.string.dialog_factory2_char_sequence)
                val intent = IntentFactory.createIntent(
                    context,
                    errorMessage,
                    errorDetail,
                    drawableId,
                    positiveButtonText,
                    secondaryButtonText,
                    EnrolmentActivity2.createIntentWithoutPush(context, arguments)
                )
                startActivity(intent)
            }
            // Any other code starts no screen, and every path ends by finishing the hosting
            // activity.
            PushEnrolmentFlow().isRequired() || response.returnCode == 20001 -> {
                startActivity(Intent(context, OnboardingActivity3::class.java))
            }
        }
        activity?.finish()
    }

    /**
     * Lazy, so createResultCallback runs only on first use; it pairs this fragment with the error
     * item and a loading spec holding the requesting and validating-push texts.
     */
    private val resultHandler: PushEnrolmentResultHandler by lazy {
        PushEnrolmentResultHandler(
            this,
            ErrorItem(this, createResultCallback(), errorMessageMapper),
            LoadingFragmentSpec(
                this,
                StringResources.getString(R.string.re_currently_requesting_success),
                StringResources.getString(R.string.re_currently_validating_push)
            )
        )
    }
}
