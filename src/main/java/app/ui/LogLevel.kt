/*
 * Severity levels with ascending numeric codes from 3 to 6, each with a marker string.
 */
package app.ui

enum class LogLevel(val code: Int, val levelString: String) {
    INFO(3, "-_INFO_-"),
    WARNING(4, "-_WARNING_-"),
    ERROR(5, "-_ERROR_-"),
    FATAL(6, "-_FATAL_-")
}
