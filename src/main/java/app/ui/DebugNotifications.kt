/*
 * Posts and cancels the validator's warning and report notifications, and checks whether a
 * screen's content passed validation. createChannels must run before either notification is
 * posted, because both builders name the two channel IDs it registers. showWarnings posts a
 * notification that opens SingleFragmentActivity2 with the messages. validateContent either opens
 * that same screen with an error packet or shows a snackbar. postReportNotification opens
 * ScreenshotActivity, and cancelNotifications clears both notifications by their fixed IDs.
 */
package app.ui

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.cm_prod.bad.R
import com.google.android.material.snackbar.Snackbar
import java.lang.ref.WeakReference

object DebugNotifications {

    fun createChannels(context: Context) {

        val name = context.getString(R.string.validator_notification_channel_name)
        val description = context.getString(R.string.validator_notification_channel_description)

        // These channel ID strings must match the ones given to NotificationCompat.Builder below,
        // since Android 8 and later drop notifications posted to a channel that was never created.
        val notifChannel = NotificationChannel("SPID_DEBUG_NOTIF_CHANNEL", name, NotificationManager.IMPORTANCE_DEFAULT)
        notifChannel.description = description

        val reportNotifName = context.getString(R.string.report_generation_notification_channel_name)
        val reportNotifDescription = context.getString(R.string.report_generation_notification_channel_description)

        val reportNotifChannel = NotificationChannel("SPID_REPORT_NOTIF_CHANNEL", reportNotifName, NotificationManager.IMPORTANCE_DEFAULT)
        reportNotifChannel.description = reportNotifDescription


        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Creating a channel whose ID already exists does not make a second one, so repeated calls
        // keep one channel per ID.
        notificationManager.createNotificationChannel(notifChannel)
        notificationManager.createNotificationChannel(reportNotifChannel)
    }


    /**
     * Does nothing when there are no warnings; otherwise it posts the notification and logs the
     * full report built from the same messages.
     */
    fun showWarnings(msgs: ReportMessages) {
        if (msgs.warnings.isNotEmpty()) {
            postWarningNotification(msgs)
            AppLogger.info(SpidValidator.buildReport(msgs))
        }
    }

    private fun postWarningNotification(msgs: ReportMessages) {
        val context = EIApplication.getAppContext()
        // Fixed ID, so each new warning notification replaces the previous one;
        // cancelNotifications cancels this same number.
        val notifId = 892147

        val destIntent = SingleFragmentActivity2.createIntent(msgs)
        // FLAG_UPDATE_CURRENT puts the newest intent's extras into an existing PendingIntent, so a
        // tap shows the latest messages; FLAG_ONE_SHOT lets it fire once.
        val pendingIntent = PendingIntent.getActivity(context, 0, destIntent, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_UPDATE_CURRENT)
        val screenTitle = msgs.title ?: "Spid View"

        // Chooses the template by count: 3 warnings uses format_2 bound with count 3, while a
        // single warning uses format_1.
        val message = Localizer.getTemplate(if (msgs.warnings.size > 1) R.string.validator_notification_content_format_2 else R.string.validator_notification_content_format_1)
            .bind("title", screenTitle)
            .bind("count", msgs.warnings.size)
            .toString()

        val builder = NotificationCompat.Builder(context, "SPID_DEBUG_NOTIF_CHANNEL")
        builder.setSmallIcon(R.drawable.spidengine_ic_flask)
        builder.setTicker(message)
        builder.setContentTitle(message)
        builder.setContentText("Tap for detail")
        builder.setContentIntent(pendingIntent)
        builder.setWhen(System.currentTimeMillis())

        val builtNotif = builder.build()
        val notifManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notifManager.notify(notifId, builtNotif)
    }


    /**
     * Returns true only after it has opened the error screen and finished the fragment's activity.
     * Every other path returns false: severity NONE, skipped validation, valid content, the
     * snackbar case, or ERROR with no response view.
     */
    fun validateContent(response: SpidResponse, fragment: Fragment) : Boolean {
        if (SpidValidator.severity != SpidValidator.Severity.NONE) {
            if (!response.skipValidation) {
                val content = response.content
                // Other content types, and SpidTabs with null tabViews, yield null here, and the
                // != true check below treats null the same as false.
                val contentIsValid = when (content) {
                    is SpidView -> {
                        val views = content.analytics
                        // A view passes only if it has a non-empty analytics list whose entries
                        // are all valid, so a null or empty list counts as invalid.
                        views != null && views.isNotEmpty() && views.all { view -> view.isValid }
                    }
                    is SpidTabs -> {
                        content.tabViews?.all { ql ->
                            val views = ql.source?.view?.analytics
                            // tabs without a view are not checked
                            ql.source?.view == null || (views != null && views.isNotEmpty() && views.all { view -> view.isValid })
                        }
                    }
                    else -> null
                }
                if (contentIsValid != true) {
                    // ERROR severity replaces the screen, and any other severity except NONE only
                    // shows a snackbar.
                    if (SpidValidator.severity == SpidValidator.Severity.ERROR) {
                        val view = response.view
                        // Without a response view no packet is built, so ERROR content with a null
                        // view shows nothing and returns false.
                        if (view != null) {
                            val packet = ReportMessages(
                                response.content?.title,
                                arrayListOf(
                                    ValidationError2(
                                        EncodedStringLoader.getDecodedString(R.string.validator_errors),
                                        view,
                                        ""
                                    )
                                )
                            )
                            val destIntent = SingleFragmentActivity2.createIntent(packet)
                            EIApplication.getAppContext().startActivity(destIntent)
                            fragment.activity?.finish()
                            return true
                        }
                    } else {
                        val rootView = fragment.view
                        if (rootView != null) {
                            // LENGTH_INDEFINITE keeps the snackbar until it is dismissed, and the
                            // action and message text use the same yellow on a grey background.
                            val snackbar = Snackbar.make(rootView, rootView.context.getString(R.string.validator_errors), Snackbar.LENGTH_INDEFINITE)
                            snackbar.setAction(R.string.action_detail) { view -> onSnackbarAction(view) }
                            snackbar.setActionTextColor(ContextCompat.getColor(snackbar.context, R.color.yellow_pressed))
                            val textView = snackbar.view.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)
                            textView?.setTextColor(ContextCompat.getColor(snackbar.context, R.color.yellow_pressed))
                            snackbar.view.setBackgroundColor(ContextCompat.getColor(snackbar.context, R.color.background_transparent_gray))
                            snackbar.show()
                        }
                    }
                }
            }
        }
        return false
    }

    private fun onSnackbarAction(view: View) {
    }


    fun postReportNotification(screenRef: WeakReference<SingleContentActivity>) {
        val context = EIApplication.getAppContext()
        val notifId = 892146

        // Wraps the current referent again, so an activity that is already collected gives a
        // reference to null.
        val destIntent = ScreenshotActivity.createIntent(context, WeakReference(screenRef.get()))

        val pendingIntent = PendingIntent.getActivity(context, 0, destIntent, PendingIntent.FLAG_IMMUTABLE)
        // Prefers a non-empty content title, then a non-empty activity title, then "current
        // screen". For example, an empty content title with activity title "Home" gives "Home".
        val screenTitle = screenRef.get().let { it?.content?.title?.takeIf { t -> t.isNotEmpty() } ?: it?.title?.takeIf {t -> t.isNotEmpty()}?.toString() ?: "current screen" }

        val message = Localizer.getTemplate("Generate report for {screenTitle}")
            .bind("screenTitle", screenTitle)
            .toString()

        val builder = NotificationCompat.Builder(context, "SPID_REPORT_NOTIF_CHANNEL")
        builder.setSmallIcon(R.drawable.spidengine_ic_bug_report)
        builder.setTicker(message)
        builder.setContentTitle(message)
        builder.setContentText("Tap to preview report")
        builder.setContentIntent(pendingIntent)
        builder.setWhen(System.currentTimeMillis())

        val builtNotif = builder.build()
        val notifManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notifManager.notify(notifId, builtNotif)
    }

    fun cancelNotifications() {
        // When the validator is disabled, neither notification is cancelled.
        if (!SpidValidator.enabled) {
            return
        }

        val context = EIApplication.getAppContext()
        val notifManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notifManager.cancel(892147)
        notifManager.cancel(892146)
    }
}
