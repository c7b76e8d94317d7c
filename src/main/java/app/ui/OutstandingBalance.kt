/*
 * Serializable wrapper holding an optional outstanding PeriodAmount, which is null by default.
 */
package app.ui

import java.io.Serializable

data class OutstandingBalance(
        val outstanding: PeriodAmount? = null
): Serializable {
}
