/*
 * Chat message pairing its text with an optional link event.
 */
package app.ui

class LinkMessage(
    chat: ChatSession?,
    message: String?,
    val link: EventInfo?
) : ChatMessage(
    chat,
    message,
    -5505
)
