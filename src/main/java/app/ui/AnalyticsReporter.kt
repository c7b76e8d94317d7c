package app.ui

import android.content.Context
import android.view.ViewGroup
import com.cm_prod.bad.R

/**
 * Shared analytics tracking and model-preparation utilities.
 */
object AnalyticsReporter {

    /**
     * Registers a listener for tracked events under [trackingId].
     */
    fun sendTracked(trackingId: String, callback: ResultCallback2) {
        StreamCache.addListener(NotificationRepository().buildNotificationStream(trackingId), callback)
    }

    /**
     * Evicts the notification stream registered under [trackingId].
     */
    fun trackEvent(trackingId: String) {
        StreamCache.evict(NotificationRepository().buildNotificationStream(trackingId, true))
    }

    /**
     * Evicts the notification stream first, then fires [onComplete].
     */
    fun trackThen(eventId: String, onComplete: () -> Unit) {
        // Eviction must come before onComplete, because callers may re-register a listener there.
        trackEvent(eventId)
        onComplete()
    }

    /**
     * Ensures every item has a non-null display position.
     * Technical banners default to position 0, others to position 1.
     */
    fun withDefaultPositions(items: List<Notification>?): List<Notification> {
        // Items are changed in place. TECHNICAL items are always forced to 0, even when a position
        // is already set. Other items are filled only when the position is null. A null list
        // returns an empty list.
        items?.forEach { notification ->
            if (notification.type == BannerStyle.TECHNICAL) {
                notification.position = 0
            } else if (notification.position == null) {
                notification.position = 1
            }
        }
        return items.orEmpty()
    }

    /**
     * Sends a single impression analytics entry.
     */
    fun sendItem(item: Notification) {
        NotificationRepository().trackDisplayed(arrayListOf(item))
    }

    /**
     * Sends an impression analytics entry for each item.
     */
    fun sendItems(items: ArrayList<Notification>) {
        NotificationRepository().trackDisplayed(items)
    }

    /**
     * Logs a non-blocking crash error on first occurrence only.
     */
    fun reportCrash(errorMsg: String, e: Exception, screen: String) {
        // The check and the set share one lock, so two threads cannot both see the flag unset.
        synchronized(this) {
            if (NotificationRepository().hasSentCrashNotification()) return
            NotificationRepository().setHasSentCrashNotification(true)
            ErrorLogs.logWithCode(errorMsg, e, AnalyticsError.ANALYTICS_FAILED)
            AnalyticsTracker.trackEvent("Debug MessagePersonnalise", "Debug ImpressionReelle", "Crash evite - $screen")
        }
    }

    /**
     * Creates MarginLayoutParams from existing LayoutParams with zero margins.
     */
    fun createMargins(context: Context, layoutParams: ViewGroup.LayoutParams?): ViewGroup.MarginLayoutParams =
        ViewGroup.MarginLayoutParams(
            layoutParams ?: ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        ).apply {
            // Width is kept from layoutParams (match parent when null), and height is replaced by the dimension resource.
            // Margins are zeroed whatever the source had.
            height = context.resources.getDimensionPixelSize(R.dimen.analytics_reporter_height)
            setMargins(0, 0, 0, 0)
        }
}
