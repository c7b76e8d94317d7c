/*
 * Enum holding one integer limit, KT200, whose value is 200.
 */
package app.ui

enum class SmallLimit(val value: Int) {
	KT200(200)
}
