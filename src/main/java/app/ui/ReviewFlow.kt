/*
 * Starts the in-app review or a survey prompt from streams provided by ReviewPromptStore.
 * showReviewFlow first checks eligibility: a true response launches the review, and every failure
 * or ineligible path calls the callback with false. showIfDisconnected acts only when the start
 * intent marks arrival from a disconnection. It then shows the review or the survey dialog,
 * according to the prompt type returned.
 */
package app.ui

import androidx.fragment.app.FragmentActivity
import app.ui.EncodedStringLoader.getDecodedString
import app.ui.EncodedStringLoader.getInstance
import com.cm_prod.bad.R

/**
 * Launches the in-app review flow or the survey prompt.
 */
class ReviewFlow {

    companion object ReviewFlowLauncher {

        private class ReviewEligibilityCallback(
            private val activity: FragmentActivity,
            private val callback: (Boolean) -> Unit,
        ) : ResultCallback2 {
            override fun onResult(
                key: StreamKey,
                result: ApiResult,
            ) {
                // The response of a SuccessResult must be a Boolean, because the cast sits outside
                // the try. Result types other than success or error leave the callback uncalled.
                when (result) {
                    is SuccessResult ->
                        if (result.response as Boolean) {
                            // An exception thrown while launching is logged and reported as false,
                            // so the caller always gets an answer.
                            try {
                                launchReview(activity, callback)
                            } catch (error: Exception) {
                                ErrorLogs.logMessage(
                                    "Failed to show review suggestion.",
                                    LogLevel.ERROR,
                                    error,
                                )
                                callback(false)
                            }
                        } else {
                            ViewUtils.logger.debug("Attempted to launch review Flow but user is not eligible")
                            callback(false)
                        }
                    is ErrorResult -> {
                        ErrorLogs.logMessage(
                            "Failed to check if user is eligible to review.",
                            LogLevel.ERROR,
                            result.throwable,
                        )
                        callback(false)
                    }
                    else -> Unit
                }
            }
        }

        private class ReviewSuggestionCallback(
            private val activity: FragmentActivity,
        ) : BaseRouter() {
            override fun handleCommand(
                key: StreamKey,
                h: SuccessResult,
            ) {
                // The response can arrive after the activity has ended, so nothing is shown in
                // that case.
                if (!BundleHelper.isActivityAlive(activity)) return
                // A null or unrecognized prompt type shows nothing.
                when (h.response as? ReviewPromptType) {
                    // This path ignores the review outcome.
                    ReviewPromptType.REVIEW -> launchReview(activity, callback = {})
                    ReviewPromptType.SURVEY ->
                        buildDialog()
                            .show(activity.getSupportFragmentManager(), "")
                    else -> Unit
                }
            }
        }

        /**
         * Confirm records session info, stores the checkbox state and opens a URL built by joining
         * two decoded strings; cancel only stores the checkbox state.
         */
        private fun buildDialog(): ConfirmCheckDialog =
            DialogFactory2.showConfirmDialog(
                message = getDecodedString(R.string.review_flow_message),
                checkLabel = getDecodedString(R.string.review_flow_check_box_text),
                confirmLabel = getDecodedString(R.string.review_flow_confirm_text),
                cancelLabel = getDecodedString(R.string.review_flow_cancel_text),
                initialChecked = false,
                onConfirm = { _, checked ->
                    StreamCache.requestStream(ReviewPromptStore().updateSessionInfo())
                    ReviewPromptStore.setHasCheckedDoNotAsk(checked)
                    IntentHelper.openUrl(
                        getInstance(),
                        getDecodedString(R.string.profile_menu_create_url_intent_url_2) + getDecodedString(R.string.review_flow_open_url),
                    )
                },
                onCancel = { _, checked ->
                    ReviewPromptStore.setHasCheckedDoNotAsk(checked)
                },
            )

        fun showIfDisconnected(activity: FragmentActivity) {
            val arriveFromDisconnection =
                "com.ei.controls.activities.EIActivity.FROM_DISCONNECTION" ==
                    activity.getIntent().getStringExtra("com.ei.controls.activities.EIActivity.EXTRA_START_CONTEXT")
            // A missing extra compares as not equal, so nothing is requested.
            if (arriveFromDisconnection) {
                StreamCache.requestStream(
                    ReviewPromptStore().logoffDialogStream(),
                    ReviewSuggestionCallback(activity),
                )
            }
        }

        fun showReviewFlow(
            activity: FragmentActivity,
            callback: (Boolean) -> Unit,
        ) {
            StreamCache.requestStream(
                ReviewPromptStore().homeScreenReviewStream(),
                ReviewEligibilityCallback(activity, callback),
            )
        }

        fun launchReview(
            activity: FragmentActivity,
            callback: (Boolean) -> Unit = {},
        ) {
            InAppReview.requestReview(activity, callback)
        }
    }
}
