/*
 * Mutable PFM state string, default "hidden", plus an optional maintenance message.
 */
package app.ui

import java.io.Serializable

data class PfmInfo
(
    var state: String = "hidden",
    val maintenanceMessage: String? = null
) : Serializable
