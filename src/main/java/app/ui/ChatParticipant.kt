/*
 * Holds a chat participant's optional username, id, typing state and role as a Serializable value.
 */
package app.ui

import java.io.Serializable

data class ChatParticipant(

        val username: String? = null,
        val id: String? = null,
        val typingStatus: TypingState? = null,
        val type: UserRole? = null

) : Serializable
