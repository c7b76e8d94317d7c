/*
 * The flatMap step in SubscriptionTracker's push-token chain. A success carries the token, which
 * is sent both to enrolment and to the notification-state update, and their two results are folded
 * into one. An ErrorResult disposes the tracker subscription and is passed on; any other result
 * passes through unchanged.
 */
package app.ui

import android.app.Activity
import androidx.core.app.NotificationManagerCompat
import io.reactivex.Observable
import io.reactivex.ObservableSource

internal class ResponseMerger(private val activity: Activity) : Function1<ApiResult, ObservableSource<out ApiResult>> {
    override fun invoke(result: ApiResult): Observable<out ApiResult> {
        return when (result) {
            is SuccessResult -> {
                // The response must be a non-null String: the !! operator throws
                // NullPointerException on null, and the cast throws ClassCastException for any
                // other type.
                val token = result.response!! as String
                Observable.zip(
                    (
                        if (PushEnrolmentFlow.isEnabled()) {
                            PushEnrolmentFlow().enrollWith(token)
                        } else {
                            Observable.just(SuccessResult())
                        }
                        ),
                    (
                        if (FeatureFlags.isPushEnabled()) {
                            PushEnrollmentRepository().updateNotificationState(
                                token,
                                NotificationManagerCompat.from(activity.applicationContext).areNotificationsEnabled()
                            )
                        } else {
                            Observable.just(SuccessResult())
                        }
                        ),
                    { enroll: ApiResult, updateState: ApiResult ->
                        when {
                            // Success needs both sides to succeed, and an EmptyResult takes
                            // precedence over an error: success plus empty gives EmptyResult,
                            // while success plus error gives ErrorResult.
                            enroll is SuccessResult && updateState is SuccessResult -> SuccessResult()
                            enroll is EmptyResult || updateState is EmptyResult -> EmptyResult()
                            else -> ErrorResult()
                        }
                    }
                )
            }
            is ErrorResult -> {
                // disposeSubscription also clears the tracker's reference, so a later
                // onActivityCreated can start a new subscription.
                SubscriptionTracker.SubscriptionDisposer.disposeSubscription()
                Observable.just(result)
            }
            else -> Observable.just(result)
        }
    }
}
