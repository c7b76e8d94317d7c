/*
 * Conversation states; Gson maps each serialized string to its constant, and status repeats it.
 */
package app.ui

import com.google.gson.annotations.SerializedName

enum class ConversationStatus(val status: String) {
    @SerializedName("closed")
    CLOSED("closed"),

    @SerializedName("waitingUser")
    WAITING_USER("waitingUser"),

    @SerializedName("active")
    ACTIVE("active")
}
