package app.ui

import java.io.Serializable

/**
 * Availability flag with an optional id
 */
data class AvailableItem(var available: Boolean? = false, var id: String? = null) : Serializable
