/*
 * Open value holder naming a result with its log level and numeric id.
 */
package app.ui

open class ReturnCode(val name: String, val level: LogLevel, val id: Int)
