/*
 * Serializable user activation flags, all off by default; only isPfmActivated can be reassigned.
 */
package app.ui

import java.io.Serializable

data class PfmServices
(
    var isPfmActivated: Boolean = false,
    val isCarbonEstimationActivated: Boolean = false,
    val isAggregationActivated: Boolean = false,
    val isCheckingActivated: Boolean = false
) : Serializable
