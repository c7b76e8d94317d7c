/*
 * Handles the push for one awaitPushWithTimeout subscription, delivered by local broadcast. It
 * unregisters itself and settles the shared heartbeat timer. It then emits a SuccessResult
 * carrying the PUSH_EXTRA string, or an ErrorResult when that string is absent, and completes the
 * emitter in both cases. The timer reference and the emitter come from PushReceiverFlow and are
 * shared with its heartbeat and timeout handling.
 */
package app.ui

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.cm_prod.bad.R
import io.reactivex.ObservableEmitter
import io.reactivex.disposables.Disposable
import kotlin.jvm.internal.Ref

class PushBroadcastReceiver(
    private val heartbeatResetTimer: Ref.ObjectRef<Disposable?>,
    private val flow: PushReceiverFlow,
    private val emitter: ObservableEmitter<ApiResult>
) : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        // Unregistering first means later broadcasts on the same action never reach this emitter.
        LocalBroadcastManager.getInstance(context).unregisterReceiver(this)
        intent.extras?.getString("PUSH_EXTRA")?.let { extra ->
            if (heartbeatResetTimer.element?.isDisposed == true) {
                flow.putPushAnalyticsInteraction(StringResources.getDecodedString(R.string.heartbeat_timeout_handler_put_push_analytics_interaction), StringResources.getDecodedString(R.string.push_broadcast_receiver_put_push_analytics_interaction))
            } else {
                heartbeatResetTimer.element?.dispose()
            }
            emitter.onNext(SuccessResult(extra))
        } ?: run {
            // The intent had no PUSH_EXTRA string; the warning names the flow's id.
            val message = StringTemplate.of("Security - Push received by service {service} is null.").with("service", flow.id)
                                    .build().toString()
            ErrorLogs.logMessage(message, LogLevel.WARNING)
            emitter.onNext(ErrorResult())
        }
        // Completing ends the stream, so the timeout can no longer fire for this subscription.
        emitter.onComplete()
    }
}
