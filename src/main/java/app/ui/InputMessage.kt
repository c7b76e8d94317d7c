/*
 * Non-lockable chat message with a message type (default TEXT) and an optional id.
 */
package app.ui

class InputMessage(
    chat: ChatSession?,
    message: String?,
    val type: MessageType? = MessageType.TEXT,
    id: Int? = null
) : ChatMessage(
    chat,
    message,
    -5501,
    id = id
)
