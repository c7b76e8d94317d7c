/*
 * Holds one chat message for Gson parsing and Java serialization; the JSON field "responses" maps
 * to response, and every field may be null.
 */
package app.ui

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class ChatMessage2(val clientMessage: TypedText? = null,
                        @SerializedName("responses") var response: ArrayList<SurveyQuestion>? = null,
                        val text: String? = null,
                        val id: Int? = null,
                        val type: MessageType? = null): Serializable
