/*
 * Log section titled LIFECYCLE EVENTS; it adds nothing beyond the inherited behavior.
 */
package app.ui

object LifecycleTracking : LogSection() {
    override fun getSectionTitle(): String {
        return "LIFECYCLE EVENTS"
    }
}
