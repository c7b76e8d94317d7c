/*
 * Waits for a push message that arrives as a local broadcast whose action equals id, and reports
 * timeouts to logs and analytics. sendLocalBroadcast is the sending side and stores the text under
 * PUSH_EXTRA, the key the receiver reads. awaitPushWithTimeout registers a PushBroadcastReceiver
 * for that action and can arm a heartbeat timer. It maps any error to a timeout result through
 * TimeoutErrorMapper, which calls reportPushTimeout.
 */
package app.ui

import io.reactivex.schedulers.Schedulers
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.cm_prod.bad.R
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit
import kotlin.jvm.internal.Ref

open class PushReceiverFlow(
    val context: Context,
    val id: String
) : CacheManager() {

    fun sendLocalBroadcast(message: String) {
        val intent = Intent(id)
        intent.putExtra("PUSH_EXTRA", message)
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
    }

    /**
     * Both refs are created once per call, so every subscription to the returned Observable shares
     * them. Example: timeoutSeconds 30 with a heartbeat fires the heartbeat at 20 s. If no push
     * arrives, the stream errors at 30 s, and that error becomes ErrorResult 20001.
     */
    open fun awaitPushWithTimeout(timeoutSeconds: Long, withHeartbeat: Boolean): Observable<ApiResult> {
        val receiverRef = Ref.ObjectRef<BroadcastReceiver?>()
        val heartbeatRef = Ref.ObjectRef<Disposable?>()

        return Observable.create<ApiResult> { emitter ->
            emitter.onNext(EmptyResult())
            receiverRef.element = PushBroadcastReceiver(heartbeatRef, this, emitter)
            receiverRef.element?.let { LocalBroadcastManager.getInstance(context).registerReceiver(it, IntentFilter(id)) }
            // The null check stops a resubscription from arming a second heartbeat while the
            // shared ref still holds one.
            if (heartbeatRef.element == null && withHeartbeat) {
                heartbeatRef.element = Observable.timer(20L, TimeUnit.SECONDS, Schedulers.io()).subscribe(HeartbeatTimeoutHandler(this))
            }
        }.timeout(timeoutSeconds, TimeUnit.SECONDS).doOnDispose {
            receiverRef.element?.let { LocalBroadcastManager.getInstance(context).unregisterReceiver(it) }
        }.onErrorReturn(TimeoutErrorMapper(receiverRef, this))
    }

    /**
     * Logs the message with the PUSH_TIMEOUT code, then sends three analytics events with the same
     * action: first with no label, then with the network label, then with the operator label.
     */
    internal fun reportPushTimeout(service: String) {
        val message = StringTemplate.of("Security - Push reception timeout for service {service}.").with("service", service)
                                .build().toString()
        val networkLabel = StringTemplate.ofResource(R.string.push_receiver_flow_network_label).with("network", ConnectionInfo.networkName())
                                 .build().toString()
        val operatorLabel = StringTemplate.ofResource(R.string.push_receiver_flow_operator_label).with("operator", ConnectionInfo.operatorName())
                                 .build().toString()
        ErrorLogs.logWithCode(message, errCode = PushFailureKind.PUSH_TIMEOUT)
        putPushAnalyticsInteraction(StringResources.getDecodedString(R.string.push_receiver_flow_put_push_analytics_interaction))
        putPushAnalyticsInteraction(StringResources.getDecodedString(R.string.push_receiver_flow_put_push_analytics_interaction), networkLabel)
        putPushAnalyticsInteraction(StringResources.getDecodedString(R.string.push_receiver_flow_put_push_analytics_interaction), operatorLabel)
    }

    /**
     * A null label is sent as an empty string.
     */
    internal fun putPushAnalyticsInteraction(action: String, label: String? = null) {
        AnalyticsTracker.trackEvent(StringResources.getDecodedString(R.string.push_receiver_flow_track_event_action), action, label ?: "")
    }
}
