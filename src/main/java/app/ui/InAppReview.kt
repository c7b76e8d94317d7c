package app.ui

import androidx.fragment.app.FragmentActivity
import com.google.android.gms.tasks.Task
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.review.ReviewManagerFactory

/**
 * Class aims to manage the review user pop up.
 */
object InAppReview {
    /**
     * Requests the review flow and launches it. Once the launched flow has completed, [onReviewFinished]
     * is called with whether the review request succeeded.
     * When the review request fails, the failure is logged and [onReviewFinished] is not called.
     */
    fun requestReview(
        context: FragmentActivity,
        onReviewFinished: CallbackParam<Boolean>
    ) {
        // A new ReviewManager is created on every call; the request runs asynchronously and its
        // outcome arrives in the listener below.
        val reviewManager = ReviewManagerFactory.create(context)
        val requestReviewFlow = reviewManager.requestReviewFlow()
        requestReviewFlow.addOnCompleteListener { task ->
            handleReviewRequest(reviewManager, context, onReviewFinished, task)
        }
    }

    /**
     * Handles post-request review flow logic.
     */
    private fun handleReviewRequest(
        reviewManager: ReviewManager,
        context: FragmentActivity,
        onReviewFinished: CallbackParam<Boolean>,
        task: Task<ReviewInfo>
    ) {
        // Exceptions from reading the result or launching the flow are logged here and not
        // rethrown, so onReviewFinished is not called for them.
        try {
            if (task.isSuccessful) {
                val reviewInfo = task.result
                val flow = reviewManager.launchReviewFlow(context, reviewInfo)
                // The original request task is passed on, not the launch task, so the callback
                // reports the request's status.
                flow.addOnCompleteListener { onReviewFlowFinished(context, onReviewFinished, task, it) }
            } else {
                val message = "Review flow failed : completed=${task.isComplete}"
                ErrorLogs.logMessage(message, LogLevel.ERROR, task.exception)
                AppLogger.error(message)
                AppLogger.info(task.exception)
            }
        } catch (error: Exception) {
            ErrorLogs.logMessage(
                "An error has occurred in the review request completeListener",
                LogLevel.ERROR,
                error
            )
        }
    }

    /**
     * Handles user trigger callback & toast display logic.
     */
    private fun onReviewFlowFinished(
        context: FragmentActivity,
        onReviewFinished: CallbackParam<Boolean>,
        task: Task<ReviewInfo>,
        _ignoredFinalTask: Task<Void>
    ) {
        if (FeatureFlags.isProdRqtEnvironment() || FeatureFlags.isTestEnvironment()) {
            // The confirmation toast is shown only in the prod-rqt and test environments, never in
            // other builds.
            android.widget.Toast.makeText(context, "In app review triggered", android.widget.Toast.LENGTH_LONG).show()
        }
        // This method is only reached after the request task succeeded.
        onReviewFinished(task.isSuccessful)
    }
}
