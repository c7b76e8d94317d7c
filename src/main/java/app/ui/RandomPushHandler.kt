package app.ui

import android.content.Context

/**
 * A security push carrying a random: it is handed, by local broadcast, to the flow waiting for it
 * under its service, enrolment or in-app securing (PushReceiverFlow.awaitPushWithTimeout); nothing
 * is shown.
 */
class RandomPushHandler(private val context: Context) {

    fun handle(push: SecurityPushContent) {
        for (service in arrayOf("SECURITY_PUSH_REGISTRATION", "SECURITY_IN_APP_PUSH")) {
            PushReceiverFlow(context, service).sendLocalBroadcast(push.randomPush)
        }
    }
}
