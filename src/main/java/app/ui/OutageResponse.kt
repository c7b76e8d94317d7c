/*
 * Reply wrapping one optional OutageMessage, null unless something sets it.
 */
package app.ui

data class OutageResponse(
        val outageAnnouncement: OutageMessage? = null
) : ResponseData()
