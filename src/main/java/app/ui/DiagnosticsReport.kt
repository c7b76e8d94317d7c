/*
 * Renders each section that getSections returns (subclasses may override it) and joins them with
 * joinToString's default comma separator.
 */
package app.ui

open class DiagnosticsReport {

    open fun getSections(): ArrayList<LogSection> = arrayListOf(LifecycleTracking, CookieTracking)

    fun buildReport(): String {
        return getSections().joinToString {
            "\n${it.render()}\n"
        }
    }
}
