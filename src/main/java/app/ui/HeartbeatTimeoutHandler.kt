package app.ui

import android.content.Intent

/**
 * Runs when the heartbeat timer fires before a push arrives. It records the delay and broadcasts
 * both heartbeat intents.
 */
internal class HeartbeatTimeoutHandler(private val flow: PushReceiverFlow) : (Long) -> Unit {
    override fun invoke(tick: Long) {
        flow.putPushAnalyticsInteraction(StringResources.getDecodedString(2131888721), StringResources.getDecodedString(2131888723))
        flow.context.sendBroadcast(Intent("com.google.android.intent.action.GTALK_HEARTBEAT"))
        flow.context.sendBroadcast(Intent("com.google.android.intent.action.MCS_HEARTBEAT"))
    }
}
