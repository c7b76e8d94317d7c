/*
 * Boolean supplier that returns false on every call, usable as a disabled default.
 */
package app.ui

object FalseProvider : () -> Boolean {
    override fun invoke(): Boolean = false
}
