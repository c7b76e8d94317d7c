/*
 * Turns a security push into one high-priority notification whose tap opens PushErrorActivity with
 * that push; on Android O and later it first registers the channel the notification is posted to.
 */
package app.ui

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.os.Build
import androidx.core.app.NotificationCompat
import com.cm_prod.bad.R

/**
 * A security push asking to validate an operation: posts the notification (id 515471053, which
 * the transaction screen cancels) that opens the push's transactions in PushErrorActivity.
 */
class MobilePushHandler(private val context: Context) {

    fun handle(push: SecurityPushContent) {
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager ?: return
        // Channels exist only from Android O; creating an existing channel again leaves the user's
        // settings for it as they are.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(NotificationChannel(CHANNEL_ID, "Sécurité", NotificationManager.IMPORTANCE_HIGH))
        }
        // Using the notification id as request code with FLAG_UPDATE_CURRENT means a later push
        // overwrites the extras of an earlier pending intent.
        val pendingIntent = PendingIntent.getActivity(
            context, NOTIFICATION_ID, PushErrorActivity.createPushIntent(context, push),
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        val notification = NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_stat_new_icon)
            .setContentTitle(push.titleText)
            .setContentText(push.messageText)
            .setStyle(NotificationCompat.BigTextStyle().bigText(push.messageText))
            .setPriority(NotificationCompat.PRIORITY_MAX)
            .setContentIntent(pendingIntent)
            .setAutoCancel(true)
            .build()
        // The fixed id makes a new push replace the shown notification instead of adding a second
        // one.
        manager.notify(NOTIFICATION_ID, notification)
    }

    companion object {
        const val NOTIFICATION_ID = 515471053
        private const val CHANNEL_ID = "SECURITY_NOTIF_CHANNEL_ID"
    }
}
