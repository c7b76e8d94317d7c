/*
 * Reply data with a list of notifications; data-class equality compares that list.
 */
package app.ui

data class NotificationListHolder(
        val notifications: ArrayList<Notification>
) : ResponseData()
