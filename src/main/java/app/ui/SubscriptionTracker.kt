/*
 * A lifecycle callback that starts a push-token subscription only while none is stored in the
 * companion's subscription field. Each token result goes through ResponseMerger and then
 * DisposeOnResponse, with the subscription made on the io scheduler; errors are only logged.
 */
package app.ui

import io.reactivex.schedulers.Schedulers
import android.app.Activity
import android.os.Bundle
import io.reactivex.disposables.Disposable

class SubscriptionTracker : ActivityLifecycleAdapter() {
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        super.onActivityCreated(activity, savedInstanceState)
        // LoginActivity2 never starts the subscription. Because DisposeOnResponse disposes without
        // clearing the field, only disposeSubscription makes this branch reachable again.
        if (subscription == null && (PushEnrolmentFlow.isEnabled() || FeatureFlags.isPushEnabled()) && activity !is LoginActivity2) {
            subscription =
                PushTokenStreams().getPushTokenStream().flatMap(ResponseMerger(activity)).doOnNext(DisposeOnResponse)
                    .subscribeOn(Schedulers.io()).subscribe({}, { AppLogger.info(it) })
        }
    }

    companion object SubscriptionDisposer {
        internal var subscription: Disposable? = null

        /**
         * Clearing the field after disposing lets the next onActivityCreated subscribe again, and
         * calling this with nothing stored does nothing.
         */
        fun disposeSubscription() {
            subscription?.dispose()
            subscription = null
        }
    }
}
