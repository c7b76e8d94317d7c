/*
 * Serializable server context: categories version defaulting to 7, PFM info and two availability
 * flags.
 */
package app.ui

import java.io.Serializable

data class PfmContext
(
    val categoriesVersion: Int = 7,
    val pfmInfos: PfmInfo = PfmInfo(),
    val isAggregationAvailable: Boolean = false,
    val isCarbonEstimationAvailable: Boolean = false
) : Serializable
