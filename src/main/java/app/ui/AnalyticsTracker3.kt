/*
 * Records analytics events in memory and posts a notification each time one is added, so the
 * recorded list can be opened in AnalyticsListActivity. track picks an EventType from the
 * category, adds the consent value as "privacy_mode", snapshots userProperties into a new
 * AnalyticsEvent, appends it to the shared events list and then calls showNotification. Each
 * AnalyticsEvent formats itself for display and mail through private Map extensions that put
 * chosen keys first. Both events and userProperties are public mutable state of this object, read
 * and written here without synchronization.
 */
package app.ui

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationCompat
import java.io.Serializable

object AnalyticsTracker3 {

    /**
     * Resolved once, when the object is first used, from BundleHelper's context; if the service is
     * not a NotificationManager this is null and channel creation and notify are both skipped.
     */
    private val notificationManager = BundleHelper.getContext().getSystemService(
        Context.NOTIFICATION_SERVICE
    ) as? NotificationManager

    fun getEvents(): ArrayList<AnalyticsEvent> {
        // The cast returns the same list rather than a copy, so callers can change the recorded
        // events through it.
        return events as ArrayList<AnalyticsEvent>
    }

    /**
     * date defaults to the formatted time at construction, so it marks when track created the
     * event.
     */
    data class AnalyticsEvent(
        val type: EventType,
        val parameters: Map<String, String>,
        val userProperty: Map<String, String>,

        val date: String = CalendarTime().format(
            ShortTimeFormatter()
        )
    ) : Serializable {

        /**
         * Example for an interaction with parameters {x=1, page=home, event_action=tap}: the
         * result is "event_action : tap", "page : home", "x : 1", then a blank line, then one "key
         * : value" line per user property.
         */
        fun getDetailsText(): String {
            // toMutableMap works on a copy, so the removals in collectAndRemove never touch the
            // event's own parameters.
            return ((parameters.toMutableMap().collectAndRemove(type.detailSortingList)
                .joinToString("\n")) + " \n\n") + userProperty.entries
                .flatMap {
                    listOf("${it.key} : ${it.value}")
                }.joinToString("\n")
        }

        fun getMailText(): String {
            return "${type.type} $date" + " \n" + getDetailsText()
        }

        /**
         * Only descriptionSortingList keys with non-empty values appear, in list order; every
         * other parameter is left out.
         */
        fun getDescription(): String {
            return parameters.collectSortedFields(type.descriptionSortingList).joinToString("\n")
        }
    }

    /**
     * type is the label written at the start of the mail text; the first list orders the details,
     * the second chooses which fields make up the short description.
     */
    enum class EventType(val type: String, val detailSortingList: ArrayList<String>, val descriptionSortingList: ArrayList<String>) {
        ANALYTICS_INTERACTION("interaction", arrayListOf("event_category", "event_action", "event_label", "space", "subspace", "page"), arrayListOf("event_category", "event_action","event_label")),
        ANALYTICS_SCREENVIEW("page.display", arrayListOf("space", "subspace", "page"), arrayListOf("space", "subspace", "page"))
    }

    /**
     * Map keys are unique, so each field yields at most one "key : value" line; a missing key
     * gives null and orEmpty turns it into no lines.
     */
    private fun Map<String, String>.collectSortedFields(fields: List<String>) = fields.flatMap {
        this[it]?.let { value ->
            if (value.isEmpty()) {
                listOf()
            } else {
                val map = mutableMapOf<String, String>()
                entries.forEach { entry ->
                    if (entry.key == it) {
                        map[entry.key] = entry.value
                    }
                }
                map.formatEntries()
            }
        }.orEmpty()
    }


    // Lists the given fields first, removing them from the map, then appends whatever is left
    private fun MutableMap<String, String>.collectAndRemove(fields: List<String>) =
        fields.flatMap {
            // The key is removed on every branch, so a listed key with an empty value is dropped
            // entirely instead of being appended with the leftovers.
            if (this[it] != null) {
                if(this[it].equals("").not()) {
                    val map = mutableMapOf<String, String>()
                    entries.forEach { entry ->
                        if(entry.key == it) {
                            map[entry.key] = entry.value
                        }
                    }
                    map.formatEntries()
                }
                else
                {
                    listOf()
                }
            }
            else {
                listOf()
            }.also { _->this.remove(it) }
        }.plus(this.formatEntries())

    /**
     * Lines come out in the map's own iteration order.
     */
    private fun Map<String, String>.formatEntries() = entries.flatMap { listOf("${it.key} : ${it.value}") }

    fun track(
        category: String,
        parameters: Map<String, String>,
    ) {
        // Any category other than "interaction", including an unknown one, is recorded as a screen
        // view.
        val eventType = when (category) {
            "interaction" -> EventType.ANALYTICS_INTERACTION
            else -> EventType.ANALYTICS_SCREENVIEW
        }
        val euAnalyticsEnabled = DclicAnalytics.getAnalyticsConsent().stringValue()
        // A caller-supplied "privacy_mode" is overwritten by the consent value. userProperties is
        // copied, so later changes do not show up in events already recorded.
        val event = AnalyticsEvent(
            type = eventType,
            parameters = parameters + ("privacy_mode" to euAnalyticsEnabled),
            userProperty = HashMap(userProperties)
        )

        events.add(event)
        showNotification()
    }

    private fun showNotification() {
        // NEW_TASK with CLEAR_TASK opens the list activity in a fresh task, clearing whatever that
        // task held.
        val intent = Intent(BundleHelper.getContext(), AnalyticsListActivity::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        }
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent across calls instead of
        // creating a new one per event.
        val pendingIntent: PendingIntent =
            PendingIntent.getActivity(BundleHelper.getContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)

        val builder = NotificationCompat.Builder(BundleHelper.getContext(), CHANNEL_ID)
            .setSmallIcon(app.ui.R.drawable.ic_notification)
            .setContentTitle(getString(R.string.analytics_notification_title))
            .setPriority(NotificationCompat.PRIORITY_DEFAULT)
            .setContentIntent(pendingIntent)

        var notificationName = getString(app.ui.R.string.analytics_channel_name)
        var notificationDescrip = getString(app.ui.R.string.analytics_channel_description)
        var importance = NotificationManager.IMPORTANCE_DEFAULT
        // The channel is built on every call; re-creating an existing channel ID updates only its
        // name and description. Passing null to setSound makes the channel silent.
        var channel = NotificationChannel(CHANNEL_ID, notificationName, importance).apply {
            description = notificationDescrip
            setSound(null, null)
        }
        notificationManager?.createNotificationChannel(channel)

        with(notificationManager) {
            // The fixed ID 7 makes each new event replace the previous notification instead of
            // adding another.
            this?.notify(7, builder.build())
        }
    }


    private const val CHANNEL_ID: String = "analytics_tracker_channel_id"
    /**
     * Appended to by track and never trimmed here, so it grows for as long as the object lives.
     */
    val events = mutableListOf<AnalyticsEvent>()
    /**
     * Copied into each event when track runs, so later edits do not change events already
     * recorded.
     */
    val userProperties = HashMap<String, String>()
}
