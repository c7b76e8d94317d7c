/*
 * Serializable title and message of an outage announcement, both optional.
 */
package app.ui

import java.io.Serializable

data class OutageMessage(
        var title: String? = null,
        var message: String? = null
) : Serializable
