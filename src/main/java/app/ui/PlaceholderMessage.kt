/*
 * Chat message with no text, holding only its session and view type.
 */
package app.ui

@Suppress("UnusedPrivateMember")
class PlaceholderMessage(chat: ChatSession?) : ChatMessage(
    chat,
    null,
    -1500
)
