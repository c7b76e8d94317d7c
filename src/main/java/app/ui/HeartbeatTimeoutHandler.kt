/*
 * Runs when the heartbeat timer fires. It records an analytics interaction on the flow, then
 * broadcasts the two heartbeat intent actions through the flow's context. The timer's tick value
 * is ignored.
 */
package app.ui

import android.content.Intent
import com.cm_prod.bad.R

internal class HeartbeatTimeoutHandler(private val flow: PushReceiverFlow) : (Long) -> Unit {
    override fun invoke(tick: Long) {
        flow.putPushAnalyticsInteraction(StringResources.getDecodedString(R.string.heartbeat_timeout_handler_put_push_analytics_interaction), StringResources.getDecodedString(R.string.heartbeat_timeout_handler_put_push_analytics_interaction_2))
        flow.context.sendBroadcast(Intent("com.google.android.intent.action.GTALK_HEARTBEAT"))
        flow.context.sendBroadcast(Intent("com.google.android.intent.action.MCS_HEARTBEAT"))
    }
}
