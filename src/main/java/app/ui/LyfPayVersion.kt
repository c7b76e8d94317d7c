package app.ui

/**
 * The oldest version of the partner payment app that the moneypot works with (MoneypotState):
 * major, minor and patch. 2.4.0, as MoneypotState's version comparison describes it.
 */
object LyfPayVersion {

    fun minimumVersion(): IntArray = intArrayOf(2, 4, 0)
}
