package app.ui

import android.content.Context

/**
 * A security push carrying a random: it is handed, by local broadcast, to the flow waiting for it
 * under the push's user id (PushReceiverFlow.awaitPushWithTimeout); nothing is shown.
 */
class RandomPushHandler(private val context: Context) {

    fun handle(push: SecurityPushContent) {
        val flowId = push.uniqueId ?: return
        PushReceiverFlow(context, flowId).sendLocalBroadcast(push.randomPush)
    }
}
