/*
 * Serializable value holding a link URL, its redirect URI and four nullable authentication flags.
 */
package app.ui

import java.io.Serializable

data class AppLink(
    val url: String,
    val redirectUri: String,
    val strongChannelRequired: Boolean?,
    val isReadOnlyAuthentication: Boolean?,
    val shouldInvalidateSession: Boolean?,
    val canUseOpenSession: Boolean?,
) : Serializable
