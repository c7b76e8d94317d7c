/*
 * Turns a successful enrolment result into the confirmation step: it decides whether push was
 * used, shows a matching notice, assembles the title, ending text and button label, then starts
 * SecurityGateActivity and finishes the hosting activity. Only handleCommand is overridden; errors
 * and loading display go to the ErrorItem and LoadingFragmentSpec passed to BaseRouter.
 */
package app.ui

import com.cm_prod.bad.R

/**
 * Handles results for the enrolment process
 * Updates UI and navigates to confirmation screen
 */
class PushEnrolmentResultHandler(
    private val fragment: EnrolmentLoadingFragment,
    errorItem: ErrorItem,
    loadingSpec: LoadingFragmentSpec,
) : BaseRouter(
    itemHandler = errorItem,
    subscriptions = loadingSpec
) {

    /**
     * True only when the response is a PushEnrollment whose isEnrolledWithPush is true; any other
     * response type counts as non-push.
     */
    override fun handleCommand(command: StreamKey, result: SuccessResult) {
        // Determine if enrolment used push
        val isPushEnrolment = (result.response as? PushEnrollment)?.isEnrolledWithPush == true
        // Show appropriate success message
        val successMessageId = if (isPushEnrolment) R.string.re_wenrolmt_success_push else R.string.re_wenrolmt_success
        SecurityFlowHelper.showNotice(successMessageId)

        // Prepare intent for next activity
        val titleId = if (isPushEnrolment) R.string.re_login_vaildated_push_title else R.string.re_login_vaildated_title
        val endingTextId = if (isPushEnrolment) R.string.re_login_vaildated_ending_push else R.string.re_login_vaildated_ending

        val title = FragmentHelper.getFragmentString(fragment, titleId)
        // Apply text placeholders
        val formattedEndingText = Localizer.forText(
            FragmentHelper.getFragmentString(fragment, endingTextId)
        )
            .put("deviceName", fragment.deviceName)
            .put("bank_web_site", StringResources.getString(R.string.re_bank_web_site))
            .build()
            .toString()

        // Button text depends on the contract state during reinforced login
        val buttonTextId = if (FeatureFlags.isInReinforcedLoginProcess() &&
            SessionManager2.environment?.isBadContractSigned == false
        ) {
            // re_ok wins over the push label only during reinforced login with isBadContractSigned
            // explicitly false; a null environment falls through.
            R.string.re_ok
        } else if (isPushEnrolment) {
            R.string.enrolment_result_handler_2
        } else {
            R.string.contract_info_type_main_button_text_2
        }
        val buttonText = fragment.getString(buttonTextId)

        val intent = SecurityGateActivity.createIntent(
            fragment.requireContext(),
            title,
            buttonText
        )
        intent.putExtra("EXTRA_ENDING_TEXT", formattedEndingText)

        with(fragment) {
            // The extra message comes before navigation, and finishing after startActivity keeps
            // the loading screen out of the back stack.
            if (PushEnrolmentFlow().shouldShowNotice()) {
                SecurityFlowHelper.showMessage(
                    StringResources.getString(R.string.re_wml_title_one_more),
                    StringResources.getString(R.string.re_wml_body_enable)
                )
            }
            startActivity(intent)
            activity?.finish()
        }
    }
}
