/*
 * Lockable chat message holding escalation events and a mutable expanded flag.
 */
package app.ui

class EscalationMessage(
    chat: ChatSession?,
    message: String?,
    val escalations: List<EventInfo>,
    var hasBeenExpanded: Boolean = false
) : LockableMessage(
    chat,
    message,
    -5506
)
