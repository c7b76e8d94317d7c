package app.ui

/**
 * Key of the chat streams (getChatStream): they are all invalidated together when the chat mode
 * changes.
 */
class ChatStreamId : StreamKey("IRCC_CHAT_DATA_STREAM_ID")
