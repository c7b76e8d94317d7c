/*
 * Serializable conversation record. Gson maps the JSON keys users and responses onto users and
 * response, and chatData alone has no default.
 */
package app.ui

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class ChatSession(
    val id: String? = null,
    val platform: String? = null,
    @SerializedName("users") val users: List<ChatParticipant>? = null,
    val status: ConversationStatus? = null,
    @SerializedName("responses") val response: ArrayList<SurveyQuestion>? = null,
    var chatData: ChatInfo
) : Serializable
