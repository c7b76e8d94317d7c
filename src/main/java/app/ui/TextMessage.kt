/*
 * Plain chat message with optional text and a message type, defaulting to TEXT.
 */
package app.ui

@Suppress("UnusedPrivateMember")
class TextMessage(message: String? = null, val type: MessageType = MessageType.TEXT, chat: ChatSession? = null)
    : ChatMessage(chat, message, -5504)
