/*
 * Pairs a money amount with an enabled flag, which is off by default, and an optional click
 * action.
 */
package app.ui

data class ActionItem5(
        val item: Money,
        val enabled: Boolean = false,
        val onClick: (() -> Unit)? = null
)
