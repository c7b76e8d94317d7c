package app.ui

import java.io.Serializable

/**
 * An event sent to a chat (POST chats/{id}/event/): a tapped choice, suggestion or link of a
 * message, with the conversation it belongs to.
 */
data class ChatEventInfo(
    val conversationId: String? = null,
    val id: String? = null,
    val message: String? = null,
    val type: String? = null
) : Serializable
