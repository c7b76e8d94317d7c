/*
 * Base for chat messages that adds a mutable lock flag, false by default.
 */
package app.ui

@Suppress("LongParameterList")
open class LockableMessage(
    chat: ChatSession?,
    message: String?,
    cellViewType: Int,
    var isLock: Boolean = false
) : ChatMessage(
    chat,
    message,
    cellViewType
)
