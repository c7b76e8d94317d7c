/*
 * API response carrying a list of AppLink entries, serializable as a whole.
 */
package app.ui

import java.io.Serializable

data class AppLinkList(
    val appLinks: List<AppLink>,
) : ApiResponse(), Serializable
