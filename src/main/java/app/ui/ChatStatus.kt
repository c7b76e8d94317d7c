package app.ui

/**
 * the status of the chat
 */
data class ChatStatus(val id: String? = null,
                      val platform: String? = null,
                      val status: ConversationStatus? = null,
                      val type: String? = null)
