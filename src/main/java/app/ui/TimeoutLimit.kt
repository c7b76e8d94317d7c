/*
 * Enum holding one integer limit, FL200, whose value is 20000.
 */
package app.ui

enum class TimeoutLimit(val value: Int) {
	FL200(20000)
}
