/*
 * Serializable chat settings. The defaults give an automated IRCC chat, and the platform label is
 * read when each instance is constructed.
 */
package app.ui

import java.io.Serializable

data class ChatInfo(
    val chatType: ChatType = ChatType.AUTOMATED_CHAT,
    var platform: String? = Labels.getLabel(),
    val type: String? = "IRCC",
    val context: String? = null,
    val irccLinksItem: EventInfo? = null
) : Serializable
