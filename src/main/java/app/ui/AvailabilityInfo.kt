/*
 * Serializable holder of availability fields, each nullable and null unless set.
 */
package app.ui

import java.io.Serializable

data class AvailabilityInfo(
    val available: Boolean? = null,
    val currentReadyAgents: Int? = null,
    val expectedWaitTime: Int? = null,
    val id: String? = null,
    val platform: String? = null
) : Serializable
