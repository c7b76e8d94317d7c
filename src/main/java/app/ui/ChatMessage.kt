/*
 * Base chat message; only message is serialized (JSON key "text"), while session, view type, flags
 * and id are transient and skipped.
 */
package app.ui

import com.google.gson.annotations.SerializedName
import java.io.Serializable

open class ChatMessage(
    @Transient var chat: ChatSession? = null,
    @SerializedName("text") var message: String? = null,
    @Transient val cellViewType: Int = -1501,
    @Transient var hasSendIssue: Boolean = false,
    @Transient var isDisplayedInChatWindow: Boolean = false,
    @Transient val id: Int? = null
) : Serializable {

}
