/*
 * Lockable chat message that carries an optional list of choices.
 */
package app.ui

class ChoiceMessage(
    chat: ChatSession?,
    message: String?,
    val choices: List<ChoiceInfo>?,
    cellViewType: Int = -5503
) : LockableMessage(
    chat,
    message,
    cellViewType
)
