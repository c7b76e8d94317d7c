/*
 * Callback for a chosen day and optional schedule, Serializable so an instance can go into a
 * Bundle.
 */
package app.ui

import java.io.Serializable

fun interface TimeSlotListener : Serializable {
    fun onTimeSlotSelected(date: CallbackDay, schedule: WebCallbackSchedule?)
}
