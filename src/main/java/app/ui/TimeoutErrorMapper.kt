/*
 * Used by onErrorReturn for any upstream error. It unregisters the waiting receiver, reports a
 * push timeout under the flow's id, and yields ErrorResult with return code 20001.
 */
package app.ui

import android.content.BroadcastReceiver
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import kotlin.jvm.internal.Ref

internal class TimeoutErrorMapper(
    private val receiverRef: Ref.ObjectRef<BroadcastReceiver?>,
    private val flow: PushReceiverFlow
) : (Throwable) -> ApiResult {
    override fun invoke(error: Throwable): ApiResult {
        receiverRef.element?.let { LocalBroadcastManager.getInstance(flow.context).unregisterReceiver(it) }
        flow.reportPushTimeout(flow.id)
        return ErrorResult(returnCode = 20001)
    }
}
