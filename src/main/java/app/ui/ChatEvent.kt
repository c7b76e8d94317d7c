/*
 * Kinds of chat events: typing state, new messages and message send outcomes.
 */
package app.ui

enum class ChatEvent {
	WRITING,
	STOP_WRITING,
	NEW_MESSAGES,
	ERROR_SEND_MESSAGE,
	RE_SEND_MESSAGE
}
